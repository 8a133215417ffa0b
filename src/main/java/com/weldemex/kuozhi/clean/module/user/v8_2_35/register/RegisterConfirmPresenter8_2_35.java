/*
 * Forwards the confirm screen's SMS and registration requests to a UserServiceImpl and reports
 * each outcome to the view. A result goes to sendSMSSuccess or registerSuccess. A failure's
 * message goes to showToast. The presenter keeps no per-request state, so each call subscribes on
 * its own and repeat calls start independent requests.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;

import java.util.Map;

public class RegisterConfirmPresenter8_2_35 extends BaseRecyclePresenter implements RegisterConfirmContract8_2_35.Presenter {
    /**
     * Built directly by the presenter instead of being passed in, so every presenter instance
     * talks to its own UserServiceImpl.
     */
    private UserService mUserService = new UserServiceImpl();

    /**
     * The view given at construction and the only receiver of results.
     */
    private RegisterConfirmContract8_2_35.View mView;

    public RegisterConfirmPresenter8_2_35(RegisterConfirmContract8_2_35.View view) {
        this.mView = view;
    }


    @Override
    public void sendSMS(String phoneNumber) {
        // Uses the same sendSms service call as RegisterPresenter8_2_35, but reports failures
        // differently.
        mUserService.sendSms(phoneNumber)
                .subscribe(new SubscriberProcessor<MsgCode>() {
                    @Override
                    public void onNext(MsgCode msgCode) {
                        mView.sendSMSSuccess(msgCode);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // On failure only the message text reaches the view, as a toast, and no
                        // success callback runs.
                        mView.showToast(error.message);
                    }
                });
    }

    @Override
    public void register(Map<String, String> params) {
        mUserService.register(params)
                .subscribe(new SubscriberProcessor<UserResult>() {
                    @Override
                    public void onNext(UserResult userResult) {
                        mView.registerSuccess(userResult);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // A failed registration is reported only through the toast, so the view
                        // stays on its current state.
                        mView.showToast(error.message);
                    }
                });
    }
}
