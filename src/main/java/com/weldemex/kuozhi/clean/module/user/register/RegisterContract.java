/*
 * Declares the first-step contract: the presenter asks for a register or reset SMS code, or a
 * reset mail, and the view gets per-channel success and error callbacks.
 */
package com.weldemex.kuozhi.clean.module.user.register;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;
import com.google.gson.JsonObject;

public interface RegisterContract {

    interface View extends BaseView<Presenter> {

        /**
         * action is "register" or "reset", and the captcha token is echoed back so the view can
         * pass it to the next step.
         */
        void sendSmsSuccess(String action, String dragCaptchaToken, JsonObject data);

        /**
         * type tells the error's origin, for example "mobile_register" or "mobile_reset_password".
         */
        void sendSmsError(String type, ErrorResult.Error error);

        void sendMailSuccess(User data);

        void sendMailError(ErrorResult.Error error);
    }

    interface Presenter extends BasePresenter {

        void sendRegisterSMS(String phone, String dragCaptchaToken);

        void sendResetPasswordByMail(String mail, String dragCaptchaToken);

        void sendResetPasswordBySMS(String phone, String dragCaptchaToken);
    }
}
