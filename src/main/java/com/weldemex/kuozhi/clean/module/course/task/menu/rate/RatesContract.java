package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

/**
 * MVP contract for rating a course: stars and a text, sent to the school.
 */
public interface RatesContract {
    interface View extends BaseView<Presenter> {
        void showReviewSuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * rating: 1 to 5 stars.
         */
        void submitReview(int rating, String content);
    }
}
