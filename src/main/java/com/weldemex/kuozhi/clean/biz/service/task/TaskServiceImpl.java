/*
 * Forwards task calls to a TaskDao built in the constructor. Most calls pass their arguments
 * straight through. getLesson routes to the DAO's two-argument getTask, and both the live-ticket
 * and replay calls insert a fixed "android" string as the DAO's second argument.
 */
package com.weldemex.kuozhi.clean.biz.service.task;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.biz.dao.task.TaskDao;
import com.weldemex.kuozhi.clean.biz.dao.task.TaskDaoImpl;
import com.google.gson.JsonObject;

import rx.Observable;

public class TaskServiceImpl implements TaskService {

    /**
     * Set once in the constructor.
     */
    private TaskDao mTaskDao;

    public TaskServiceImpl() {
        mTaskDao = new TaskDaoImpl();
    }

    @Override
    public Observable<LessonItemBean> getTask(int taskId, String token) {
        return mTaskDao.getTask(taskId, token);
    }

    @Override
    public Observable<LessonItemBean> getTask(int taskId, int courseId, String token) {
        // This overload also passes courseId to the DAO, after taskId.
        return mTaskDao.getTask(taskId, courseId, token);
    }

    @Override
    public Observable<TaskMedia> getTaskMedia(int courseId, int taskId, String token) {
        return mTaskDao.getTaskMedia(courseId, taskId, token);
    }

    @Override
    public Observable<LessonItemBean> getLesson(int courseId, String lessionId) {
        // There is no separate lesson call. The method uses the DAO's getTask overload that takes
        // courseId and the String lesson id.
        return mTaskDao.getTask(courseId, lessionId);
    }

    @Override
    public Observable<JsonObject> getLiveTicket(int taskId, String courseId) {
        // Inserts "android" between taskId and courseId in the DAO call.
        return mTaskDao.getLiveTicket(taskId, "android", courseId);
    }

    @Override
    public Observable<JsonObject> getLiveTicketInfo(int taskId, String courseId, String ticket) {
        // No platform string is added here. The ticket is passed as the last argument.
        return mTaskDao.getLiveTicketInfo(taskId, courseId, ticket);
    }

    @Override
    public Observable<JsonObject> getLiveReplay(int taskId, String courseId) {
        // Adds the same "android" argument in the same position as getLiveTicket.
        return mTaskDao.getLiveReplay(taskId, "android", courseId);
    }

    @Override
    public Observable<JsonObject> getTaskMaterialUrl(int courseId, int taskId, int fileId, String token) {
        // All four arguments keep their order.
        return mTaskDao.getTaskMaterialUrl(courseId, taskId, fileId, token);
    }
}
