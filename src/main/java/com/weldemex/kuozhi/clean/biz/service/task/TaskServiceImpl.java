package com.weldemex.kuozhi.clean.biz.service.task;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.dao.task.TaskDao;
import com.weldemex.kuozhi.clean.biz.dao.task.TaskDaoImpl;
import com.google.gson.JsonObject;

import rx.Observable;

public class TaskServiceImpl implements TaskService {

    private TaskDao mTaskDao;

    public TaskServiceImpl() {
        mTaskDao = new TaskDaoImpl();
    }

    @Override
    public Observable<LessonItemBean> getTask(int taskId, String courseId) {
        return mTaskDao.getTask(taskId, courseId);
    }

    @Override
    public Observable<LessonItemBean> getTask(int taskId, int courseId, String imToken) {
        // The two getTask overloads differ in the type of courseId and in whether an IM token is
        // sent.
        return mTaskDao.getTask(taskId, courseId, imToken);
    }

    @Override
    public Observable<TaskMedia> getTaskMedia(int taskId, int courseId, String courseTitle) {
        return mTaskDao.getTaskMedia(taskId, courseId, courseTitle);
    }

    @Override
    public Observable<LessonItemBean> getLesson(int courseId, String lessionId) {
        return mTaskDao.getTask(courseId, lessionId);
    }

    @Override
    public Observable<JsonObject> getLiveTicket(int taskId, String courseId) {
        // The platform is pinned to "android", and the DAO takes it between taskId and courseId.
        return mTaskDao.getLiveTicket(taskId, "android", courseId);
    }

    @Override
    public Observable<JsonObject> getLiveTicketInfo(int taskId, String courseId, String ticket) {
        return mTaskDao.getLiveTicketInfo(taskId, courseId, ticket);
    }

    @Override
    public Observable<JsonObject> getLiveReplay(int taskId, String courseId) {
        // Same fixed "android" platform and argument order as getLiveTicket.
        return mTaskDao.getLiveReplay(taskId, "android", courseId);
    }

    @Override
    public Observable<JsonObject> getTaskMaterialUrl(int taskId, int courseId, int fileId, String imToken) {
        // All four values go to the DAO unchanged, including the IM token.
        return mTaskDao.getTaskMaterialUrl(taskId, courseId, fileId, imToken);
    }
}
