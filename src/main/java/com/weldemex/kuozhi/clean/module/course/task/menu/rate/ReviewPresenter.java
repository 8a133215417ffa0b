/*
 * Sends a course review, the rating and text, to the course API with the current user's token and
 * reports back to the view. A reply calls showReviewSuccess, and a failure shows the error message
 * as a toast. The subscriber is handed mSubscriptions, the set held by BaseRecyclePresenter.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

public class ReviewPresenter extends BaseRecyclePresenter implements RatesContract.Presenter {
    private final RatesContract.View mView;
    private final int mCourseId;

    public ReviewPresenter(RatesContract.View view, int courseId) {
        mView = view;
        mCourseId = courseId;
    }

    @Override
    public void submitReview(int rating, String content) {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class)
                .postReview(mCourseId, rating, content)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<JsonObject>(mSubscriptions) {
                    @Override
                    public void onNext(JsonObject review) {
                        // The reply body is not read; any successful reply counts as success.
                        mView.showReviewSuccess();
                    }

                    @Override
                    public void onError(String msg) {
                        mView.showToast(msg);
                    }
                });
    }
}
