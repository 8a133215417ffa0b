/*
 * Pairs a capture-screen presenter, which offers school and user QR scans, with a view bound to
 * it.
 */
package com.weldemex.kuozhi.clean.module.qrcode;

import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

public interface CaptureContract {
    interface Presenter extends BasePresenter {

        void scanSchoolQR();

        void scanUserQR();
    }

    interface View extends BaseView<Presenter> {

    }
}
