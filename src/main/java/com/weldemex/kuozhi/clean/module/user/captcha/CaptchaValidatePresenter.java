/*
 * Fetches a sliding captcha for a given type and submits the user's answer, driving the view
 * through the contract. Both requests run on the IO scheduler and deliver on the main thread, and
 * their subscriptions are tracked in mSubscriptions. A rejected answer shows the error message and
 * fetches a fresh captcha. An accepted one hands the encoded answer string to the view as its
 * token.
 */
package com.weldemex.kuozhi.clean.module.user.captcha;

import android.util.Base64;

import com.weldemex.kuozhi.clean.api.ValidateApi;
import com.weldemex.kuozhi.clean.bean.DragCaptcha;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GsonUtils;

public class CaptchaValidatePresenter extends BaseRecyclePresenter implements CaptchaValidateContract.Presenter {

    private CaptchaValidateContract.View mView;

    private String mType;

    public CaptchaValidatePresenter(CaptchaValidateContract.View view, String type) {
        mView = view;
        mType = type;
    }

    @Override
    public void onRequestCaptcha() {
        // Loading stays visible and the slider stays disabled until onShowCaptcha turns them back.
        mView.showLoading(true);
        mView.setEnableSlideView(false);
        HttpUtils.getInstance()
                .createApi(ValidateApi.class)
                .getDragCaptcha(mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<DragCaptcha>(mSubscriptions) {
                    @Override
                    public void onNext(DragCaptcha dragCaptcha) {
                        mView.onShowCaptcha(dragCaptcha);
                    }
                });
    }

    @Override
    public void onValidateCaptcha(String token, String captcha) {
        try {
            LinkedTreeMap<String, String> params = new LinkedTreeMap<>();
            params.put("token", token);
            params.put("captcha", captcha);
            // The token and captcha are serialized to JSON in insertion order, token first, then
            // base64-encoded without line breaks.
            byte[] bytes = GsonUtils.parseString(params).trim().getBytes();
            String encodeToString = Base64.encodeToString(bytes, 0, bytes.length, Base64.NO_WRAP);

            // The base64 text is sent reversed, and this same reversed string is what the view
            // receives as the token on success.
            String reverseResult = new StringBuilder(encodeToString).reverse().toString();
            HttpUtils.getInstance()
                    .createApi(ValidateApi.class)
                    .validateDragCaptcha(reverseResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberProcessor<JsonObject>(mSubscriptions) {
                        @Override
                        public void onNext(JsonObject jsonObject) {
                            // Success requires a status field that reads as true. Any other reply
                            // leaves the current puzzle in place with no message.
                            if (jsonObject.has("status") && jsonObject.get("status").getAsBoolean()) {
                                mView.onValidateSuccess(reverseResult);
                            }
                        }

                        @Override
                        public void onError(ErrorResult.Error error) {
                            mView.showToast(error.message);
                            // An error loads a new captcha, which also resets the slider and the
                            // piece in the dialog.
                            onRequestCaptcha();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
