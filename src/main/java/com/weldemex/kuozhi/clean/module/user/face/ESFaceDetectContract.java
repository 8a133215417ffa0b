/*
 * Declares the MVP pair for face detection. ESFaceDetectActivity implements View and
 * ESFaceDetectPresenter implements Presenter. The activity starts work only through
 * uploadFaceImage, and the presenter reports every outcome back through the View callbacks.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import androidx.annotation.StringRes;

import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.io.File;

public class ESFaceDetectContract {
    interface View extends BaseView<Presenter> {
        void showFaceDetectResult(Session session);

        void onQrcodeExpired();

        void onFaceCompareSuccess(UserResult userResult);

        void onFaceRegisterSuccess(UserResult userResult);

        /**
         * Implementations treat 0 as "show no message".
         */
        void showLoadingDialog(@StringRes int resId);

        void hideLoadingDialog();
    }

    interface Presenter extends BasePresenter {
        void uploadFaceImage(File imageFile);
    }
}
