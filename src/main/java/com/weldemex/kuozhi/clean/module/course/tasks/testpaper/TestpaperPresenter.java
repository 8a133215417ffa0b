/*
 * Starts a task's testpaper for the course and task it was built with, hands the paper to the
 * view, and later submits the answers against the result id that the start call returned.
 * subscribe must run first, because its onNext stores testpaper.testpaperResult.id in mResultId,
 * which submit reads. Both calls send the app's current token and pass the inherited
 * mSubscriptions to their subscribers.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.testpaper;

import com.weldemex.kuozhi.clean.bean.test.PaperResult;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.biz.service.testpaper.TestpaperService;
import com.weldemex.kuozhi.clean.biz.service.testpaper.TestpaperServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;
import java.util.Map;

public class TestpaperPresenter extends BaseRecyclePresenter implements TestpaperContract.Presenter {
    private final TestpaperContract.View mView;
    private final int mCourseId;
    private final int mTaskId;
    private final TestpaperService mTestpaperService = new TestpaperServiceImpl();
    /**
     * Holds the result id of the started paper. It stays 0 until subscribe's onNext sets it, so
     * submit has to come after the paper has been shown.
     */
    private int mResultId;

    public TestpaperPresenter(TestpaperContract.View view, int courseId, int taskId) {
        mView = view;
        mCourseId = courseId;
        mTaskId = taskId;
    }

    @Override
    public void subscribe() {
        mTestpaperService.startTestpaper(mCourseId, mTaskId, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<TestpaperFull>(mSubscriptions) {
                    @Override
                    public void onNext(TestpaperFull testpaper) {
                        mResultId = testpaper.testpaperResult.id;
                        mView.showTestpaper(testpaper);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showToast(msg);
                        // A failed start closes the screen, since there is no paper to answer. A
                        // failed submit below only shows the message and leaves the screen open,
                        // so submit can be called again.
                        mView.close();
                    }
                });
    }

    @Override
    public void submit(Map<Integer, List<String>> answers) {
        mTestpaperService.submitTestpaper(mResultId, answers, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<PaperResult>(mSubscriptions) {
                    @Override
                    public void onNext(PaperResult result) {
                        // The view gets the id from the returned PaperResult, not mResultId.
                        mView.showResult(result.id);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showToast(msg);
                    }
                });
    }
}
