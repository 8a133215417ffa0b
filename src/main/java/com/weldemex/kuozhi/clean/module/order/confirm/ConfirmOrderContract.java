/*
 * Defines the two sides of the order confirmation screen. The View shows loading state, order,
 * price and payment details and reacts to payment results. The Presenter creates and pays orders
 * and supplies cover image paths as Observables. A presenter holds a View and calls it, as
 * ConfirmVIPOrderPresenter does through mView.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import rx.Observable;

public interface ConfirmOrderContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示loading 动画
         */
        void showLoading();

        /**
         * 隐藏loading 动画
         */
        void hideLoading();

        /**
         * 显示订单的基本信息
         */
        void showOrderInfo(String title, String imgPath);

        /**
         * 显示价格信息
         */
        void showPriceInfo(OrderInfo orderInfo);

        /**
         * 展示支付信息
         */
        void showPaymentInfo(OrderInfo orderInfo);

        void onPayFinish();

        void onAlipay(String orderSn, String payData);

        void onWxPay(String notifyUrl, String payData);

        void updateOrderList(String orderSn);

        void showWxPayNotSupportToast();

        void showPasswordError(String msg);
    }

    interface Presenter extends BasePresenter {

        /**
         * 创建订单并调用支付
         */
        void createOrderAndPay(String targetType, String targetId, float  price, int num);

        /**
         * Cover lookups return Observables, so the caller decides the threading and when to
         * subscribe.
         */
        Observable<String> getCourseCover(int id);

        Observable<String> getClassroomCover(int id);

        Observable<String> getVIPCover(int id);

        void payOrderByCoin(String orderSn, String payPass, String couponCode);

        void payOrderByRMB(String orderSn, String payType);
    }
}
