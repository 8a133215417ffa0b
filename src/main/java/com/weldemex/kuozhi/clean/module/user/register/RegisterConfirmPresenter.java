/*
 * Runs the confirm step's network calls and hands each result to the view given at construction.
 * Every method builds an API client from the HttpUtils singleton, runs the request on the IO
 * scheduler and delivers the result on the Android main thread. Success and failure go to separate
 * view callbacks. SMS failures are split by kind (register or reset), while both form submissions
 * share setError. Results are delivered to the view only; the presenter keeps no other state.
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

public class RegisterConfirmPresenter extends BaseRecyclePresenter implements RegisterConfirmContract.Presenter {

    /**
     * Receives every result; it is set once and is never cleared by this class.
     */
    private RegisterConfirmContract.View mView;

    public RegisterConfirmPresenter(RegisterConfirmContract.View view) {
        this.mView = view;
    }

    @Override
    public void sendRegisterSMS(String phone, String dragCaptchaToken) {

        // The literal "register" is sent as the first argument to tell the validate API which kind
        // of SMS this is; the reset path uses a separate endpoint instead.
        HttpUtils.getInstance().createApi(ValidateApi.class).requestRegisterSms("register", phone, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        mView.sendSMSSuccess(data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Register SMS failures get their own callback so the view can tell them
                        // apart from reset failures.
                        mView.sendRegisterSMSError(error);
                    }
                });
    }

    @Override
    public void sendResetPasswordSMS(String phone, String dragCaptchaToken) {
        // Uses the dedicated reset endpoint, which takes no purpose string.
        HttpUtils.getInstance().createApi(ValidateApi.class).requestResetPasswordSms(phone, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        // Success goes to the same callback as the register SMS, so the view
                        // cannot tell which request it came from.
                        mView.sendSMSSuccess(data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.sendResetPasswordSMSError(error);
                    }
                });
    }

    @Override
    public void register(String phone, String sms, String password, String dragCaptchaToken) {
        // Submits phone, SMS code, password and captcha token together; the SMS code must already
        // have been requested.
        HttpUtils.getInstance().createApi(UserApi.class).register(phone, sms, password, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<User>() {
                    @Override
                    public void onNext(User data) {
                        mView.registerSuccess(data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // Register failures share setError with resetPassword failures.
                        mView.setError(error);
                    }
                });
    }

    @Override
    public void resetPassword(String phone, String sms, String password, String dragCaptchaToken) {
        // Resets the password with the SMS code; on success the server returns a User, just as
        // registration does.
        HttpUtils.getInstance().createApi(UserApi.class).resetPasswordBySMS(phone, sms, password, dragCaptchaToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<User>() {
                    @Override
                    public void onNext(User data) {
                        mView.resetPasswordSuccess(data);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.setError(error);
                    }
                });
    }
}
