package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseMember;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseSet;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.bean.TaskMedia;
import com.weldemex.kuozhi.clean.bean.course.CourseReviewDetail;
import com.weldemex.kuozhi.clean.bean.thread.PostThreadResult;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Course sets, their plans (courses), members and favourites, the tasks of a course and the user's
 * courses. Paths are from the school host (callers set no base); the token goes in the header.
 */
public interface CourseApi {

    @GET("api/courses/{courseId}")
    Observable<CourseProject> getCourseProject(@Path("courseId") int courseId);

    @GET("api/course_sets/{courseSetId}")
    Observable<CourseSet> getCourseSet(@Path("courseSetId") int courseSetId);

    @GET("api/course_sets/{courseSetId}/courses")
    Observable<List<CourseProject>> getCourseProjects(@Path("courseSetId") int courseSetId);

    /**
     * The user's membership of one of the set's plans; null for none, 401 for nobody logged in.
     */
    @GET("api/course_sets/{courseSetId}/member")
    Observable<CourseMember> getCourseSetMember(@Path("courseSetId") int courseSetId);

    /**
     * The user's membership of the plan; null for none.
     */
    @GET("api/courses/{courseId}/member")
    Observable<CourseMember> getCourseMember(@Path("courseId") int courseId);

    /**
     * Joins a free plan (a priced one is refused).
     */
    @POST("api/courses/{courseId}/members")
    Observable<CourseMember> joinCourse(@Path("courseId") int courseId);

    @GET("api/course_sets/{courseSetId}/favorite")
    Observable<Boolean> isFavoriteCourseSet(@Path("courseSetId") int courseSetId);

    @POST("api/course_sets/{courseSetId}/favorite")
    Observable<Boolean> favoriteCourseSet(@Path("courseSetId") int courseSetId);

    @DELETE("api/course_sets/{courseSetId}/favorite")
    Observable<Boolean> cancelFavoriteCourseSet(@Path("courseSetId") int courseSetId);

    /**
     * The tasks of the plan that anyone may try: free ones, and cloud videos where the plan allows it.
     */
    @GET("api/courses/{courseId}/trial_tasks")
    Observable<List<CourseTaskBean>> getTrialTasks(@Path("courseId") int courseId);

    /**
     * The media of a task the user may try (or learn, as a member).
     */
    @GET("api/courses/{courseId}/tasks/{taskId}/trial")
    Observable<LessonItemBean> getTrialLesson(@Path("courseId") int courseId, @Path("taskId") int taskId);

    /**
     * The courses the logged-in user learns.
     */
    @GET("api/me/courses")
    Observable<List<CourseProject>> getMyCourses();

    @GET("api/courses/{courseId}/item_with_lessons")
    Observable<List<CourseItemBean>> getCourseItemWithLessons(@Path("courseId") int courseId, @Query("format") String format);

    @GET("api/courses/{courseId}/items")
    Observable<List<CourseItemBean>> getCourseItems(@Path("courseId") int courseId);

    @GET("api/courses/{courseId}/tasks/{taskId}")
    Observable<CourseTaskBean> getCourseTask(@Path("courseId") int courseId, @Path("taskId") int taskId);

    @GET("api/courses/{courseId}/reviews")
    Observable<CourseReviewDetail> getReviews(@Path("courseId") int courseId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * fields: e.g. watchTime, the seconds watched since the last report.
     */
    @FormUrlEncoded
    @PATCH("api/courses/{courseId}/tasks/{taskId}/events/doing")
    Observable<TaskEvent> setCourseTaskDoing(@Path("courseId") int courseId, @Path("taskId") int taskId, @FieldMap Map<String, String> fields);

    /**
     * The school finishes the task if the course lets learners finish tasks or the task's finish
     * condition is met; else it refuses with the condition.
     */
    @POST("api/courses/{courseId}/tasks/{taskId}/events/finish")
    Observable<TaskEvent> setCourseTaskFinish(@Path("courseId") int courseId, @Path("taskId") int taskId);

    /**
     * rating: 1 to 5 stars.
     */
    @FormUrlEncoded
    @POST("api/courses/{courseId}/reviews")
    Observable<JsonObject> postReview(@Path("courseId") int courseId, @Field("rating") int rating, @Field("content") String content);

    @GET("api/courses/{courseId}/tasks/{taskId}/media")
    Observable<TaskMedia> getTaskMedia(@Path("courseId") int courseId, @Path("taskId") int taskId);

    /**
     * {"url"}: where the material's file is fetched.
     */
    @GET("api/courses/{courseId}/tasks/{taskId}/materials/{fileId}")
    Observable<JsonObject> getTaskMaterialUrl(@Path("courseId") int courseId, @Path("taskId") int taskId, @Path("fileId") int fileId);

    /**
     * A ticket to enter the live task: {"no"}.
     */
    @FormUrlEncoded
    @POST("api/courses/{courseId}/tasks/{taskId}/live_tickets")
    Observable<JsonObject> getLiveTicket(@Path("courseId") String courseId, @Path("taskId") int taskId, @Field("client") String client);

    /**
     * The live room the ticket opens: {"provider", "extra": {what its player needs}}.
     */
    @GET("api/courses/{courseId}/tasks/{taskId}/live_tickets/{ticket}")
    Observable<JsonObject> getLiveTicketInfo(@Path("courseId") String courseId, @Path("taskId") int taskId, @Path("ticket") String ticket);

    @GET("api/courses/{courseId}/tasks/{taskId}/live_replay")
    Observable<JsonObject> getLiveReplay(@Path("courseId") String courseId, @Path("taskId") int taskId, @Query("client") String client);

    /**
     * The topics of a task's (lesson's) discussion, newest first.
     */
    @GET("api/courses/{courseId}/tasks/{taskId}/threads")
    Observable<List<PostThreadResult>> getTaskThreads(@Path("courseId") int courseId, @Path("taskId") int taskId);

    @FormUrlEncoded
    @POST("api/courses/{courseId}/tasks/{taskId}/threads")
    Observable<PostThreadResult> postTaskThread(@Path("courseId") int courseId, @Path("taskId") int taskId, @Field("content") String content);
}
