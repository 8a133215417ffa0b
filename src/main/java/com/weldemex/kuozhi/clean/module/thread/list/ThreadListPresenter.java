/*
 * Loads question threads and search tags for one lesson through ThreadService and hands each
 * result to the view. Each request passes the app token and subscribes with a SubscriberProcessor
 * built on mSubscriptions. Keyword searches also record the keyword in search history before the
 * request is sent, and getKeywordHistoryList reads that history back, cut to a limit.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadService;
import com.weldemex.kuozhi.clean.biz.service.thread.ThreadServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;

public class ThreadListPresenter extends BaseRecyclePresenter implements ThreadListContract.Presenter {

    private ThreadService mThreadService = new ThreadServiceImpl();
    private ThreadListContract.View mView;
    private int lessonId;

    public ThreadListPresenter(ThreadListContract.View view, int lessonId) {
        mView = view;
        this.lessonId = lessonId;
    }

    @Override
    public void getHotTags() {
        // Passes 5 as the hot-tag count; a failure is shown as a toast with the error message.
        mThreadService.getHotTagsByQuestion(5, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<ThreadSearchKeyword>>(mSubscriptions) {
                    @Override
                    public void onNext(List<ThreadSearchKeyword> searchKeywordList) {
                        mView.showHotTags(searchKeywordList);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.showToast(error.message);
                    }
                });


    }

    @Override
    public void searchTags(String tagKeyword) {
        // Passes 4 as the count for tags that match the typed keyword; a failure is shown as a
        // toast.
        mThreadService.searchTagsByQuestion(tagKeyword, 4, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<ThreadSearchKeyword>>(mSubscriptions) {
                    @Override
                    public void onNext(List<ThreadSearchKeyword> searchingTags) {
                        mView.showSearchingTags(searchingTags);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.showToast(error.message);
                    }
                });
    }

    @Override
    public void getQuestionList(int start, int limit) {
        // Passes a null keyword to showThreadList so the view can tell this page is not a search
        // result; no error handler is overridden here.
        mThreadService.getQuestionThreads(lessonId, start, limit, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<DataPageResult<CourseThread>>(mSubscriptions) {
                    @Override
                    public void onNext(DataPageResult<CourseThread> courseThreadDataPageResult) {
                        mView.showThreadList(courseThreadDataPageResult, null);
                    }
                });
    }

    @Override
    public void searchThreadByKeyword(String keyword, int start, int limit) {
        // History is written before the request, so the keyword is kept even if the search fails.
        mThreadService.createSearchHistory(keyword);
        mThreadService.searchQuestionThreads(lessonId, keyword, start, limit, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<DataPageResult<CourseThread>>(mSubscriptions) {
                    @Override
                    public void onStart() {
                        mView.showLoading(true);
                    }

                    @Override
                    public void onNext(DataPageResult<CourseThread> courseThreadDataPageResult) {
                        mView.showThreadList(courseThreadDataPageResult, keyword);
                        mView.showLoading(false);
                    }

                    // On failure only showLoadingError is called; showLoading(false) runs only
                    // after a successful page.
                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.showLoadingError();
                    }
                });
    }

    /**
     * With 12 stored keywords and a limit of 10, this returns the first 10 as a subList view of
     * the service's list; otherwise it returns the whole list. The history is read from the
     * service up to twice.
     */
    @Override
    public List<String> getKeywordHistoryList(int limit) {
        if (mThreadService.getSearchHistoryList().size() > limit) {
            return mThreadService.getSearchHistoryList().subList(0, limit);
        } else {
            return mThreadService.getSearchHistoryList();
        }
    }
}
