/*
 * Remote thread calls are handed one to one to a ThreadDao made in the constructor, and their
 * Observables returned untouched. The search history is kept by the same DAO as a list of strings,
 * which this class reads, edits in memory and writes back whole on every change.
 */
package com.weldemex.kuozhi.clean.biz.service.thread;

import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.ThreadUploadParams;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.biz.dao.thread.ThreadDao;
import com.weldemex.kuozhi.clean.biz.dao.thread.ThreadDaoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

public class ThreadServiceImpl implements ThreadService {

    /**
     * The only collaborator; every method, remote or local, goes through it.
     */
    private ThreadDao mThreadDao;

    public ThreadServiceImpl() {
        mThreadDao = new ThreadDaoImpl();
    }

    @Override
    public Observable<List<ThreadSearchKeyword>> getHotTagsByQuestion(int limit, String token) {
        return mThreadDao.getHotTagsByQuestion(limit, token);
    }

    @Override
    public Observable<List<ThreadSearchKeyword>> searchTagsByQuestion(String keyword, int limit, String token) {
        return mThreadDao.searchTagsByQuestion(keyword, limit, token);
    }

    @Override
    public Observable<DataPageResult<CourseThread>> getQuestionThreads(int lessonId, int start, int limit, String token) {
        // lessonId goes to the DAO as given, with start and limit for paging.
        return mThreadDao.getQuestionThreads(lessonId, start, limit, token);
    }

    @Override
    public Observable<DataPageResult<CourseThread>> searchQuestionThreads(int lessonId, String keyword, int start, int limit, String token) {
        return mThreadDao.searchQuestionThreads(lessonId, keyword, start, limit, token);
    }

    @Override
    public Observable<DataPageResult<CourseThread>> getWantQuestionThreads(int courseId, int taskId, int videoAskTime, int start, int limit, String token) {
        // All six arguments pass through in order; nothing is defaulted here.
        return mThreadDao.getWantQuestionThreads(courseId, taskId, videoAskTime, start, limit, token);
    }

    @Override
    public Observable<ResponseBody> postQuestionThread(int courseId, String content, List<Integer> fileIds, int taskId, int videoAskTime, String token) {
        return mThreadDao.postQuestionThread(courseId, content, fileIds, taskId, videoAskTime, token);
    }

    @Override
    public Observable<CourseThread> getThreadDetail(int courseId, int threadId, String token) {
        return mThreadDao.getThreadDetail(courseId, threadId, token);
    }

    @Override
    public Observable<DataPageResult<CourseThreadPost>> getThreadPosts(int courseId, int threadId, int start, int limit, String token) {
        return mThreadDao.getThreadPosts(courseId, threadId, start, limit, token);
    }

    @Override
    public Observable<CourseThreadPost> post(int courseId, int threadId, Map<String, String> params, List<Integer> fileIds, String token) {
        return mThreadDao.post(courseId, threadId, params, fileIds, token);
    }

    @Override
    public Observable<CourseThreadPost> getPost(int courseId, int postId, String token) {
        return mThreadDao.getPost(courseId, postId, token);
    }

    @Override
    public Observable<List<MyThreadEntity>> getMyThreads(int start, int limit, String token) {
        return mThreadDao.getMyThreads(start, limit, token);
    }

    @Override
    public Observable<List<MyThreadEntity>> getThreadsByMyPost(int start, int limit, String token) {
        return mThreadDao.getThreadsByMyPost(start, limit, token);
    }

    @Override
    public Observable<ThreadUploadParams> getThreadUploadParams(int courseId, String fileName, long length, String md5, String token) {
        // length is a long here, while uploadFile takes its lengths as strings; neither is
        // converted in this class.
        return mThreadDao.getThreadUploadParams(courseId, fileName, length, md5, token);
    }

    @Override
    public Observable<ResponseBody> uploadFile(int fileId, String length, String audioLength, String token) {
        return mThreadDao.uploadFile(fileId, length, audioLength, token);
    }

    @Override
    public void createSearchHistory(String keyword) {
        // Relies on getSearchHistoryList returning a list that can be changed; an unmodifiable one
        // would throw UnsupportedOperationException at remove or add.
        List<String> keywords = mThreadDao.getSearchHistoryList();
        // Removing first keeps the keyword once: with [a, b, c], adding b gives [a, c] then [b, a,
        // c], and adding d gives [d, a, b, c]. remove drops only the first equal entry, and the
        // list is never trimmed here, so it grows by one per new keyword.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        mThreadDao.saveSearchHistoryList(keywords);
    }

    @Override
    public List<String> getSearchHistoryList() {
        return mThreadDao.getSearchHistoryList();
    }

    @Override
    public void deleteSearchHistory(String keyword) {
        List<String> keywords = mThreadDao.getSearchHistoryList();
        // A keyword not in the list leaves it unchanged, yet it is still saved back; only the
        // first equal entry goes.
        keywords.remove(keyword);
        mThreadDao.saveSearchHistoryList(keywords);
    }

    @Override
    public void deleteSearchHistories() {
        // Saves a new empty list instead of reading the old one.
        mThreadDao.saveSearchHistoryList(new ArrayList<>());
    }
}
