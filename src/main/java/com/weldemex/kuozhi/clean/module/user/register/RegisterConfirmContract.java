/*
 * Pairs the confirm step's view callbacks with its presenter requests: the presenter sends SMS
 * codes and submits registration or password-reset forms, and the view hears each outcome.
 */
package com.weldemex.kuozhi.clean.module.user.register;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;
import com.google.gson.JsonObject;

public interface RegisterConfirmContract {

    interface View extends BaseView<Presenter> {

        /**
         * Both register and reset SMS requests report success through this one callback.
         */
        void sendSMSSuccess(JsonObject data);

        void sendRegisterSMSError(ErrorResult.Error error);

        void sendResetPasswordSMSError(ErrorResult.Error error);

        void registerSuccess(User data);

        void resetPasswordSuccess(User data);

        /**
         * Shared failure callback for both the register and reset-password submissions.
         */
        void setError(ErrorResult.Error error);
    }

    interface Presenter extends BasePresenter {

        void sendRegisterSMS(String phone, String dragCaptchaToken);

        void sendResetPasswordSMS(String phone, String dragCaptchaToken);

        void register(String phone, String sms, String password, String dragCaptchaToken);

        /**
         * Takes the same inputs as register, but sends them to the reset endpoint.
         */
        void resetPassword(String phone, String sms, String password, String dragCaptchaToken);
    }
}
