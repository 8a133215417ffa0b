/*
 * Retrofit calls for a course's question threads: tag lookup, paged thread and post lists, posting
 * questions and replies, and the files attached to them. Every path lacks a leading slash, so it
 * resolves under the caller's base. A file goes in three steps: getUploadParams with its name,
 * length and MD5, then storing the file, then finishUpload with its id.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * A course's question threads, their posts and files, and the question tags (base: the school's
 * /api/). fileIds go comma separated.
 */
public interface ThreadApi {

    @GET("question_tags/hot")
    Observable<List<ThreadSearchKeyword>> getHotTags(@Query("limit") int limit);

    @GET("question_tags")
    Observable<List<ThreadSearchKeyword>> searchTags(@Query("keyword") String keyword, @Query("limit") int limit);

    /** keyword: null for all the course's questions. */
    @GET("courses/{courseId}/question_threads")
    Observable<DataPageResult<CourseThread>> getQuestionThreads(@Path("courseId") int courseId, @Query("keyword") String keyword,
                                                                @Query("start") int start, @Query("limit") int limit);

    /**
     * Same path as getQuestionThreads, narrowed by task and videoAskTime in place of a keyword;
     * both are ints, so they are always sent, 0 included.
     */
    @GET("courses/{courseId}/question_threads")
    Observable<DataPageResult<CourseThread>> getWantQuestionThreads(@Path("courseId") int courseId, @Query("taskId") int taskId,
                                                                    @Query("videoAskTime") int videoAskTime,
                                                                    @Query("start") int start, @Query("limit") int limit);

    /**
     * fileIds is one comma-joined string, e.g. files 3 and 7 go as "3,7"; the answer is raw, for
     * the caller to parse.
     */
    @FormUrlEncoded
    @POST("courses/{courseId}/question_threads")
    Observable<ResponseBody> postQuestionThread(@Path("courseId") int courseId, @Field("content") String content,
                                                @Field("fileIds") String fileIds, @Field("taskId") int taskId,
                                                @Field("videoAskTime") int videoAskTime);

    @GET("courses/{courseId}/threads/{threadId}")
    Observable<CourseThread> getThreadDetail(@Path("courseId") int courseId, @Path("threadId") int threadId);

    /**
     * Posts of one thread, paged by start and limit like the question lists.
     */
    @GET("courses/{courseId}/threads/{threadId}/posts")
    Observable<DataPageResult<CourseThreadPost>> getThreadPosts(@Path("courseId") int courseId, @Path("threadId") int threadId,
                                                                @Query("start") int start, @Query("limit") int limit);

    /**
     * params supplies the reply's other form fields and fileIds is appended beside them, so a
     * params key named fileIds would send that field twice.
     */
    @FormUrlEncoded
    @POST("courses/{courseId}/threads/{threadId}/posts")
    Observable<CourseThreadPost> post(@Path("courseId") int courseId, @Path("threadId") int threadId,
                                      @FieldMap Map<String, String> params, @Field("fileIds") String fileIds);

    @GET("courses/{courseId}/thread_posts/{postId}")
    Observable<CourseThreadPost> getPost(@Path("courseId") int courseId, @Path("postId") int postId);

    @GET("me/question_threads")
    Observable<List<MyThreadEntity>> getMyThreads(@Query("start") int start, @Query("limit") int limit);

    /**
     * Like getMyThreads but under me/question_posts, with the same start and limit paging and a
     * list of MyThreadEntity.
     */
    @GET("me/question_posts")
    Observable<List<MyThreadEntity>> getThreadsByMyPost(@Query("start") int start, @Query("limit") int limit);

    /**
     * length is a long, so a size beyond the int range is sent whole; name and md5 go into the
     * query as given.
     */
    @GET("courses/{courseId}/thread_files/upload_params")
    Observable<ThreadUploadParams> getUploadParams(@Path("courseId") int courseId, @Query("name") String name,
                                                   @Query("length") long length, @Query("md5") String md5);

    /** The file is stored: the school records it (audioLength in seconds, for audio). */
    @FormUrlEncoded
    @POST("thread_files/{fileId}/finish")
    Observable<ResponseBody> finishUpload(@Path("fileId") int fileId, @Field("length") String length,
                                          @Field("audioLength") String audioLength);

    /**
     * The attachment is read as one String, not an object; getAttachmentByPost differs only in
     * taking a post id in the path.
     */
    @GET("courses/{courseId}/threads/{threadId}/attachments/{fileId}")
    Observable<String> getAttachmentByThread(@Path("courseId") int courseId, @Path("threadId") int threadId, @Path("fileId") int fileId);

    @GET("courses/{courseId}/thread_posts/{postId}/attachments/{fileId}")
    Observable<String> getAttachmentByPost(@Path("courseId") int courseId, @Path("postId") int postId, @Path("fileId") int fileId);
}
