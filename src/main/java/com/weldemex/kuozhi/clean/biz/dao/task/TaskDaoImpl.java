/*
 * Each call builds an API through HttpUtils with a token header and composes
 * RxUtils.switch2Main(). getTask(taskId, token) alone uses LessonApi; every other call goes
 * through api(token) on CourseApi. None of them calls baseOnApi().
 */
package com.weldemex.kuozhi.clean.biz.dao.task;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.api.LessonApi;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.google.gson.JsonObject;

import rx.Observable;

/**
 * The live calls take no token: they go as the logged-in user.
 */
public class TaskDaoImpl implements TaskDao {

    @Override
    public Observable<LessonItemBean> getTask(int taskId, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(LessonApi.class)
                .getLesson(taskId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<LessonItemBean> getTask(int taskId, int courseId, String token) {
        // CourseApi takes courseId before taskId, the reverse of this method's parameter order.
        return api(token).getTrialLesson(courseId, taskId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<TaskMedia> getTaskMedia(int courseId, int taskId, String token) {
        return api(token).getTaskMedia(courseId, taskId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<JsonObject> getLiveTicket(int taskId, String client, String courseId) {
        // The token is read from WeldemexApp.app on each call. courseId stays a String and goes
        // first, followed by taskId and then client.
        return api(WeldemexApp.app.token).getLiveTicket(courseId, taskId, client).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<JsonObject> getLiveTicketInfo(int taskId, String courseId, String ticket) {
        // Follows the same argument order, with ticket last.
        return api(WeldemexApp.app.token).getLiveTicketInfo(courseId, taskId, ticket).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<JsonObject> getLiveReplay(int taskId, String client, String courseId) {
        return api(WeldemexApp.app.token).getLiveReplay(courseId, taskId, client).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<JsonObject> getTaskMaterialUrl(int courseId, int taskId, int fileId, String token) {
        // fileId goes last, after courseId and taskId, matching the parameter order.
        return api(token).getTaskMaterialUrl(courseId, taskId, fileId).compose(RxUtils.switch2Main());
    }

    private static CourseApi api(String token) {
        // Built afresh for each call, since the token can differ from one call to the next.
        return HttpUtils.getInstance().addTokenHeader(token).createApi(CourseApi.class);
    }
}
