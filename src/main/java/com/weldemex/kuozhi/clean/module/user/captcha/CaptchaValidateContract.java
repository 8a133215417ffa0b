/*
 * Defines the two roles of the sliding-puzzle captcha. The presenter fetches and checks captchas.
 * The view shows the puzzle and a loading state, turns the slider on or off, and reports success
 * with a token.
 */
package com.weldemex.kuozhi.clean.module.user.captcha;

import com.weldemex.kuozhi.clean.bean.DragCaptcha;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

public interface CaptchaValidateContract {

    interface Presenter extends BasePresenter {

        void onRequestCaptcha();

        void onValidateCaptcha(String token, String captcha);
    }

    interface View extends BaseView<Presenter> {

        void onShowCaptcha(DragCaptcha dragCaptcha);

        void onValidateSuccess(String token);

        void showLoading(boolean loading);

        void setEnableSlideView(boolean enable);
    }
}
