/*
 * Maps each ThreadDao call onto one ThreadApi method, built per call through api(token) on
 * baseOnApi() with the caller's token, and composes RxUtils.switch2Main() onto each result. Lists
 * of file ids are flattened into comma-joined strings before sending. The only state is the search
 * history: a JSON list of strings under the key history in the private preferences file
 * thread_search, always read and replaced whole.
 */
package com.weldemex.kuozhi.clean.biz.dao.thread;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.clean.api.ThreadApi;
import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;
import utils.GsonUtils;
import utils.Utils;

public class ThreadDaoImpl implements ThreadDao {
    private static final String PREFS = "thread_search";
    private static final String HISTORY = "history";

    private ThreadApi api(String token) {
        // Runs for every request, so each call carries the token passed to it.
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(ThreadApi.class);
    }

    @Override
    public Observable<List<ThreadSearchKeyword>> getHotTagsByQuestion(int limit, String token) {
        return api(token).getHotTags(limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<List<ThreadSearchKeyword>> searchTagsByQuestion(String keyword, int limit, String token) {
        return api(token).searchTags(keyword, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<DataPageResult<CourseThread>> getQuestionThreads(int lessonId, int start, int limit, String token) {
        // Passes null as the keyword; searchQuestionThreads sends its keyword through this same
        // api call.
        return api(token).getQuestionThreads(lessonId, null, start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<DataPageResult<CourseThread>> searchQuestionThreads(int lessonId, String keyword, int start, int limit, String token) {
        return api(token).getQuestionThreads(lessonId, keyword, start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<DataPageResult<CourseThread>> getWantQuestionThreads(int courseId, int taskId, int videoAskTime, int start, int limit, String token) {
        return api(token).getWantQuestionThreads(courseId, taskId, videoAskTime, start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ResponseBody> postQuestionThread(int courseId, String content, List<Integer> fileIds, int taskId, int videoAskTime, String token) {
        // fileIds [3, 7] are sent as "3,7". The list must not be null, because TextUtils.join
        // iterates over it.
        return api(token).postQuestionThread(courseId, content, TextUtils.join(",", fileIds), taskId, videoAskTime)
                .compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<CourseThread> getThreadDetail(int courseId, int threadId, String token) {
        return api(token).getThreadDetail(courseId, threadId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<DataPageResult<CourseThreadPost>> getThreadPosts(int courseId, int threadId, int start, int limit, String token) {
        return api(token).getThreadPosts(courseId, threadId, start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<CourseThreadPost> post(int courseId, int threadId, Map<String, String> params, List<Integer> fileIds, String token) {
        // Joins the file ids the same way as postQuestionThread; params pass through unchanged.
        return api(token).post(courseId, threadId, params, TextUtils.join(",", fileIds)).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<CourseThreadPost> getPost(int courseId, int postId, String token) {
        // Looks up a single post by its id within the course.
        return api(token).getPost(courseId, postId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<List<MyThreadEntity>> getMyThreads(int start, int limit, String token) {
        return api(token).getMyThreads(start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<List<MyThreadEntity>> getThreadsByMyPost(int start, int limit, String token) {
        return api(token).getThreadsByMyPost(start, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ThreadUploadParams> getThreadUploadParams(int courseId, String fileName, long length, String md5, String token) {
        // Maps to ThreadApi.getUploadParams, with fileName, length and md5 in that order.
        return api(token).getUploadParams(courseId, fileName, length, md5).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ResponseBody> uploadFile(int fileId, String length, String audioLength, String token) {
        // Maps to ThreadApi.finishUpload; the length values are passed as Strings, unchanged.
        return api(token).finishUpload(fileId, length, audioLength).compose(RxUtils.switch2Main());
    }

    @Override
    public List<String> getSearchHistoryList() {
        // Null when no history has ever been saved.
        String json = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(HISTORY, null);
        // The anonymous TypeToken subclass keeps the List<String> element type at runtime, which a
        // plain List.class would lose.
        List<String> keywords = json == null ? null : GsonUtils.parseJson(json, new TypeToken<List<String>>() {
        });
        // Returns a new, modifiable ArrayList instead of null, both when nothing is stored and
        // when parsing yields null.
        return keywords == null ? new ArrayList<>() : keywords;
    }

    @Override
    public void saveSearchHistoryList(List<String> keywords) {
        // Replaces the stored history with the whole list; apply() updates memory at once and
        // writes to disk in the background.
        Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(HISTORY, GsonUtils.parseString(keywords)).apply();
    }
}
