/*
 * Sends an SMS code through a UserServiceImpl with the app-wide token; on success the view gets
 * the result with the caller's type, on failure an error toast.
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

public class CompletePhonePresenter extends BaseRecyclePresenter implements CompletePhoneContract.Presenter
{
    private CompletePhoneContract.View mView;

    private UserService mUserService;

    public CompletePhonePresenter(CompletePhoneContract.View view) {
        mUserService = new UserServiceImpl();
        mView = view;

    }

    @Override
    public void sendSMS(final int type, Map<String, String> params) {
        mUserService.sendSms(params, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<FindPasswordSmsCodeBean>() {
                    @Override
                    public void onNext(FindPasswordSmsCodeBean findPasswordSmsCodeBean) {
                        mView.sendSMSSuccess(type,findPasswordSmsCodeBean);
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        // The base onError runs before the toast, unlike
                        // CompletePhoneConfPresenter, which only forwards the error to its view.
                        super.onError(error);
                        mView.showToast(error.message);
                    }
                });
    }
}
