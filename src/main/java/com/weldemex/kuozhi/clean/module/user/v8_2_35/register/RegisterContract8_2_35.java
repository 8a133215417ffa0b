/*
 * Contract for the first registration screen: the presenter only requests an SMS code for a phone
 * number. The view gets either the MsgCode or the full error object, and decides itself how to
 * present the error.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

public interface RegisterContract8_2_35 {
    interface Presenter extends BasePresenter {
        void sendRegisterSMS(String phoneNumber);
    }

    interface View extends BaseView<Presenter> {
        void sendSmsSuccess(MsgCode msgCode);

        /**
         * Unlike the confirm contract, the whole ErrorResult.Error is handed over, not just its
         * message.
         */
        void sendSmsError(ErrorResult.Error error);
    }
}
