package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.innerbean.TaskResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * A task as a lesson: its media, and where the user last was in it.
 */
public interface LessonApi {

    @GET("api/lessons/{taskId}")
    Observable<LessonItemBean> getLesson(@Path("taskId") int taskId);

    /**
     * position: the second the user reached.
     */
    @FormUrlEncoded
    @POST("api/courses/{courseId}/tasks/{taskId}/record")
    Observable<TaskResult> saveTaskRecord(@Path("courseId") int courseId, @Path("taskId") int taskId, @Field("lastLearnTime") int position);

    @GET("api/courses/{courseId}/tasks/{taskId}/record")
    Observable<TaskResult> getTaskRecord(@Path("courseId") int courseId, @Path("taskId") int taskId);
}
