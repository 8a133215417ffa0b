/*
 * Sends SMS-code and change-password requests through a UserServiceImpl with the app-wide token
 * and reports each outcome to the view given at construction. Each call subscribes a
 * SubscriberProcessor whose onNext passes the result to the matching success callback and whose
 * onError passes the error to setError.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.Map;

public class CompletePhoneConfPresenter extends BaseRecyclePresenter implements CompletePhoneConfContract.Presenter
{
    private CompletePhoneConfContract.View mView;

    private UserService mUserService;

    /**
     * The service is created here rather than passed in, so each presenter has its own
     * UserServiceImpl.
     */
    public CompletePhoneConfPresenter(CompletePhoneConfContract.View view) {
        mUserService = new UserServiceImpl();
        mView = view;
    }

    @Override
    public void sendSMS(Map<String, String> params) {
        // The token is read from WeldemexApp.app on every call, not at construction, so a changed
        // token is used by the next request.
        mUserService.sendSms(params, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<FindPasswordSmsCodeBean>() {
                    @Override
                    public void onNext(FindPasswordSmsCodeBean findPasswordSmsCodeBean) {
                        // No thread switch is made here, so this callback runs on whichever thread
                        // the service's stream delivers on.
                        mView.sendSMSSuccess(findPasswordSmsCodeBean);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.setError(error);
                    }
                });
    }

    @Override
    public void changePassword(Map<String, String> params) {
        // The Boolean handed to changePasswordSuccess is passed through as received, so a false
        // result arrives through onNext, not setError, and the view must check it.
        mUserService.changePassword(params, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        mView.changePasswordSuccess(b);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.setError(error);
                    }
                });
    }
}
