/*
 * Sends the registration SMS for a phone number through a UserServiceImpl and passes the outcome
 * to the view. A success goes to sendSmsSuccess, and any failure goes to sendSmsError with the
 * full error object. The presenter holds no request state, so repeated calls subscribe
 * independently.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;

public class RegisterPresenter8_2_35 extends BaseRecyclePresenter implements RegisterContract8_2_35.Presenter {
    /**
     * Created per presenter instance rather than shared or injected.
     */
    private UserService mUserService = new UserServiceImpl();

    private RegisterContract8_2_35.View mView;

    public RegisterPresenter8_2_35(RegisterContract8_2_35.View view) {
        this.mView = view;
    }

    @Override
    public void sendRegisterSMS(String phoneNumber) {
        mUserService.sendSms(phoneNumber)
                .subscribe(new SubscriberProcessor<MsgCode>() {
                    @Override
                    public void onNext(MsgCode msgCode) {
                        mView.sendSmsSuccess(msgCode);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // The error object is passed through untouched, so any message or toast is
                        // left to the view.
                        mView.sendSmsError(error);
                    }
                });
    }
}
