/*
 * Declares the task lookups, media, material urls, and the live ticket, ticket info and replay
 * calls. The live calls take courseId as a String, where the other calls take an int.
 */
package com.weldemex.kuozhi.clean.biz.dao.task;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.google.gson.JsonObject;

import rx.Observable;

public interface TaskDao {

    Observable<LessonItemBean> getTask(int taskId, String token);

    /**
     * The overload that also takes courseId fetches the task as a trial lesson.
     */
    Observable<LessonItemBean> getTask(int taskId, int courseId, String token);

    Observable<TaskMedia> getTaskMedia(int courseId, int taskId, String token);

    /**
     * client: the platform the ticket is for ("android").
     */
    Observable<JsonObject> getLiveTicket(int taskId, String client, String courseId);

    Observable<JsonObject> getLiveTicketInfo(int taskId, String courseId, String ticket);

    Observable<JsonObject> getLiveReplay(int taskId, String client, String courseId);

    Observable<JsonObject> getTaskMaterialUrl(int courseId, int taskId, int fileId, String token);
}
