/*
 * Runs the first-step requests for registering or recovering an account and reports back to its
 * view. Every call goes through the HttpUtils singleton on the IO scheduler and delivers on the
 * Android main thread. The SMS paths label their results: success carries an action word plus the
 * original captcha token, and failure carries a type string. The mail path reports through its own
 * pair of callbacks.
 */
package com.weldemex.kuozhi.clean.module.user.register;

import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.api.ValidateApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.google.gson.JsonObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter extends BaseRecyclePresenter implements RegisterContract.Presenter {

    /**
     * Single receiver for all callbacks, fixed at construction.
     */
    private RegisterContract.View mView;

    public RegisterPresenter(RegisterContract.View view) {
        this.mView = view;
    }

    @Override
    public void sendRegisterSMS(String phone, String dragCaptchaToken) {
        // Same endpoint and "register" purpose as the confirm step's SMS request.
        HttpUtils.getInstance().createApi(ValidateApi.class).requestRegisterSms("register", phone, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        // Passes the caller's token back so the view can hand the same token to
                        // the confirm screen.
                        mView.sendSmsSuccess("register", dragCaptchaToken, data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // The error type string differs from the success action word ("register"),
                        // so the view must match each one separately.
                        mView.sendSmsError("mobile_register", error);
                    }
                });
    }

    @Override
    public void sendResetPasswordBySMS(String phone, String dragCaptchaToken) {
        HttpUtils.getInstance().createApi(ValidateApi.class).requestResetPasswordSms(phone, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        // The action "reset" marks which flow the next screen should run.
                        mView.sendSmsSuccess("reset", dragCaptchaToken, data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Labels reset failures as "mobile_reset_password".
                        mView.sendSmsError("mobile_reset_password", error);
                    }
                });
    }

    @Override
    public void sendResetPasswordByMail(String mail, String dragCaptchaToken) {
        // Mail reset goes through UserApi rather than ValidateApi and produces a User, not a
        // JsonObject.
        HttpUtils.getInstance().createApi(UserApi.class).resetPasswordByMail(mail, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<User>() {
                    @Override
                    public void onNext(User data) {
                        mView.sendMailSuccess(data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Mail failures carry no type string, unlike the SMS errors.
                        mView.sendMailError(error);
                    }
                });
    }
}
