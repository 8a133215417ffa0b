/*
 * Declares the presenter and view roles for confirming a phone change: the presenter sends an SMS
 * code and changes the password from string maps, and the view receives the SMS result, the
 * password result or an error.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.Map;

public interface CompletePhoneConfContract {
    interface Presenter extends BasePresenter {
        void sendSMS(Map<String, String> querys);//发送验证码

        void changePassword(Map<String, String> params);//更改密码
    }

    interface View extends BaseView<CompletePhoneConfContract.Presenter> {
        void sendSMSSuccess(FindPasswordSmsCodeBean findPasswordSmsCodeBean);

        void changePasswordSuccess(Boolean result);

        void setError(ErrorResult.Error error);
    }
}
