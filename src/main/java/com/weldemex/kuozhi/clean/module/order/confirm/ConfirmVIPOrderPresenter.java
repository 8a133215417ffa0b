/*
 * Loads the price and payment details for buying a VIP level. subscribe posts the level id, and
 * optionally a num and unit, to the order API with the user's token. It then shows the returned
 * OrderInfo on the view. mView, mOrderInfo and mSubscriptions are fields inherited from
 * BaseOrderPresenter and shared with it.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import android.text.TextUtils;

import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.ToastUtils;

/**
 * 购买VIP订单
 */
public class ConfirmVIPOrderPresenter extends BaseOrderPresenter {

    /**
     * Set once by the constructor and read by subscribe to build the request.
     */
    private int mLevelId;
    private int mNum;
    private String mUnit;

    public ConfirmVIPOrderPresenter(ConfirmOrderContract.View view, int LevelId, int num, String unit) {
        super(view);
        mLevelId = LevelId;
        mNum = num;
        mUnit = unit;
    }

    @Override
    public void subscribe() {
        Map<String, String> param = new HashMap<>();
        param.put("targetType", "vip");
        param.put("targetId", mLevelId + "");
        // num and unit are sent only as a pair. With mNum 3 and a non-empty unit, both are sent as
        // strings. With mNum 0, or a null or empty unit, neither is sent.
        if (mNum != 0 && !TextUtils.isEmpty(mUnit)) {
            param.put("num", mNum + "");
            param.put("unit", mUnit + "");
        }
        // The request runs on an IO thread and its result is delivered on the main thread, because
        // the callbacks touch views.
        HttpUtils.getInstance()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(OrderApi.class)
                .postVipOrderInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<OrderInfo>(mSubscriptions) {
                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        mView.hideLoading();
                        // Stored even when null; the view is updated only for a non-null result.
                        mOrderInfo = orderInfo;
                        if (orderInfo != null) {
                            mView.showPriceInfo(orderInfo);
                            mView.showPaymentInfo(orderInfo);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the message is shown as a toast and the screen is closed,
                        // because there is no price to display.
                        mView.hideLoading();
                        ToastUtils.showShort(msg);
                        mView.close();
                    }
                });
    }
}
