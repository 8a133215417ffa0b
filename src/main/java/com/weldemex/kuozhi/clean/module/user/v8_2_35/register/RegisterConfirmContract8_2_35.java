/*
 * Pairs a presenter, which sends an SMS code and submits registration parameters, with a view that
 * receives the SMS result and the registered user back from it.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.Map;

public interface RegisterConfirmContract8_2_35 {
    interface Presenter extends BasePresenter {
        void sendSMS(String phoneNumber);

        /**
         * The parameter map is passed unchanged to the user service's register call.
         */
        void register(Map<String, String> params);
    }

    interface View extends BaseView<Presenter> {
        void sendSMSSuccess(MsgCode msgCode);

        void registerSuccess(UserResult userResult);
    }
}
