/*
 * Declares task and lesson calls that return Observables: task details and media, a lesson, live
 * ticket and replay data, and a material URL. The parameter order and types differ from method to
 * method.
 */
package com.weldemex.kuozhi.clean.biz.service.task;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.google.gson.JsonObject;

import rx.Observable;

public interface TaskService {

    Observable<LessonItemBean> getTask(int taskId, String token);

    Observable<LessonItemBean> getTask(int taskId, int courseId, String token);

    Observable<TaskMedia> getTaskMedia(int courseId, int taskId, String token);

    /**
     * Here courseId is an int and lessionId is a String.
     */
    Observable<LessonItemBean> getLesson(int courseId, String lessionId);

    /**
     * Unlike getTask, these live methods take courseId as a String.
     */
    Observable<JsonObject> getLiveTicket(int taskId, String courseId);

    Observable<JsonObject> getLiveTicketInfo(int taskId, String courseId, String ticket);

    Observable<JsonObject> getLiveReplay(int taskId, String courseId);

    /**
     * The argument order is courseId, taskId, fileId and then token.
     */
    Observable<JsonObject> getTaskMaterialUrl(int courseId, int taskId, int fileId, String token);
}
