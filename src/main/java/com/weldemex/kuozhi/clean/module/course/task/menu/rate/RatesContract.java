package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

/**
 * MVP contract for rates; it adds nothing beyond the base view and presenter.
 */
public interface RatesContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
