/*
 * Declares the thread calls to the server, each taking the caller's token and returning an
 * Observable. They cover hot and searched tags, paged question threads for a lesson or for a
 * course task at a video time, and posting a question or a reply with file ids. They also cover
 * fetching a thread, its posts or a single post, the user's two thread lists, and the two upload
 * calls. The search history pair is local and synchronous.
 */
package com.weldemex.kuozhi.clean.biz.dao.thread;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The school's thread API; the keywords searched on this device, newest first.
 */
public interface ThreadDao {
    Observable<List<ThreadSearchKeyword>> getHotTagsByQuestion(int limit, String token);

    Observable<List<ThreadSearchKeyword>> searchTagsByQuestion(String keyword, int limit, String token);

    /**
     * start and limit are passed through unchanged for paging.
     */
    Observable<DataPageResult<CourseThread>> getQuestionThreads(int lessonId, int start, int limit, String token);

    Observable<DataPageResult<CourseThread>> searchQuestionThreads(int lessonId, String keyword, int start, int limit, String token);

    Observable<DataPageResult<CourseThread>> getWantQuestionThreads(int courseId, int taskId, int videoAskTime, int start, int limit, String token);

    Observable<ResponseBody> postQuestionThread(int courseId, String content, List<Integer> fileIds, int taskId, int videoAskTime, String token);

    Observable<CourseThread> getThreadDetail(int courseId, int threadId, String token);

    Observable<DataPageResult<CourseThreadPost>> getThreadPosts(int courseId, int threadId, int start, int limit, String token);

    Observable<CourseThreadPost> post(int courseId, int threadId, Map<String, String> params, List<Integer> fileIds, String token);

    Observable<CourseThreadPost> getPost(int courseId, int postId, String token);

    Observable<List<MyThreadEntity>> getMyThreads(int start, int limit, String token);

    Observable<List<MyThreadEntity>> getThreadsByMyPost(int start, int limit, String token);

    /**
     * length is a long here, while uploadFile takes its lengths as Strings.
     */
    Observable<ThreadUploadParams> getThreadUploadParams(int courseId, String fileName, long length, String md5, String token);

    Observable<ResponseBody> uploadFile(int fileId, String length, String audioLength, String token);

    List<String> getSearchHistoryList();

    /**
     * Stores the whole list as given, so keeping it newest first is the caller's job.
     */
    void saveSearchHistoryList(List<String> keywords);
}
