/*
 * Declares the presenter and view for sending an SMS code; the presenter passes the int type given
 * to sendSMS back to sendSMSSuccess so the view can tell requests apart.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.Map;

public interface CompletePhoneContract {
    interface Presenter extends BasePresenter {

        void sendSMS(int type,Map<String, String> querys);//发送信息
    }

    interface View extends BaseView<Presenter> {

        void sendSMSSuccess(int type,FindPasswordSmsCodeBean findPasswordSmsCodeBean);
    }
}
