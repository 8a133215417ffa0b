/*
 * Drives the confirm-order screen through ConfirmOrderContract.View. subscribe loads the order
 * info for the target given at construction and hands it to the view. createOrderAndPay makes the
 * order and returns its sn, then the view calls payOrderByCoin or payOrderByRMB. After an outside
 * payment, checkPayResult asks the school for the order's status. Each request goes through api(),
 * which adds the app's token at call time, and the order subscribers are built with mSubscriptions
 * from BaseRecyclePresenter.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ClassroomApi;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.Order;
import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.biz.service.order.OrderServiceImpl;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import rx.Observable;

/**
 * An order for a course or classroom (a subclass loads another target's): its price and the user's
 * coins, then the order made and paid, with coins (behind the pay password) or through an outside
 * payment service, whose result the school confirms.
 */
public class BaseOrderPresenter extends BaseRecyclePresenter implements ConfirmOrderContract.Presenter {
    /**
     * The school's answer to a wrong pay password.
     */
    public static final int ERROR_PAY_PASSWORD = 4030401;

    protected ConfirmOrderContract.View mView;
    /**
     * Filled in when subscribe's order info arrives here; null until then.
     */
    protected OrderInfo mOrderInfo;
    /**
     * Set only by the three-argument constructor; the one-argument one leaves null and 0.
     */
    private String mTargetType;
    private int mTargetId;

    public BaseOrderPresenter(ConfirmOrderContract.View view) {
        mView = view;
    }

    public BaseOrderPresenter(ConfirmOrderContract.View view, String targetType, int targetId) {
        this(view);
        mTargetType = targetType;
        mTargetId = targetId;
    }

    @Override
    public void subscribe() {
        // The order info goes to showPriceInfo, which also starts the cover lookup, then to
        // showPaymentInfo for the coin balance.
        new OrderServiceImpl().postOrderInfo(mTargetId, mTargetType, "app")
                .subscribe(new SubscriberProcessor<OrderInfo>(mSubscriptions) {
                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        mView.hideLoading();
                        mOrderInfo = orderInfo;
                        mView.showPriceInfo(orderInfo);
                        mView.showPaymentInfo(orderInfo);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.hideLoading();
                        mView.showToast(msg);
                        // Without order info there is nothing to pay, so the screen closes after
                        // the message.
                        mView.close();
                    }
                });
    }

    /**
     * The new order's sn goes to the view, which pays it the way the user chose.
     */
    @Override
    public void createOrderAndPay(String targetType, String targetId, float price, int num) {
        mView.showLoading();
        // The view sends OrderInfo.totalPrice as price and its intent's num as num, which is 0
        // unless the order is for a VIP level.
        api().createOrder(targetType, targetId, price, num).compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Order>(mSubscriptions) {
                    @Override
                    public void onNext(Order order) {
                        mView.hideLoading();
                        // The view keeps this sn and picks the payment path from the pay way the
                        // user chose.
                        mView.updateOrderList(order.sn);
                    }

                    @Override
                    public void onError(String msg) {
                        mView.hideLoading();
                        mView.showToast(msg);
                    }
                });
    }

    /**
     * Each cover lookup fetches the target and keeps a single image path: the course set's middle
     * cover, the classroom's middle cover or the VIP level's icon; the caller subscribes and
     * unsubscribes.
     */
    @Override
    public Observable<String> getCourseCover(int id) {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class)
                .getCourseProject(id).map(course -> course.courseSet.cover.middle).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<String> getClassroomCover(int id) {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(ClassroomApi.class)
                .getClassroom(id).map(classroom -> classroom.cover.middle).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<String> getVIPCover(int id) {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(PluginsApi.class)
                .getVipLevel(id).map(level -> level.icon).compose(RxUtils.switch2Main());
    }

    @Override
    public void payOrderByCoin(String orderSn, String payPass, String couponCode) {
        mView.showLoading();
        // couponCode goes through as given; the confirm screen passes null.
        api().payOrderByCoin(orderSn, payPass, couponCode).compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Order>(mSubscriptions) {
                    @Override
                    public void onNext(Order order) {
                        mView.hideLoading();
                        mView.onPayFinish();
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.hideLoading();
                        // Only code 4030401 re-asks for the password through showPasswordError;
                        // any other error just shows its message.
                        if (error.code == ERROR_PAY_PASSWORD) {
                            mView.showPasswordError(error.message);
                        } else {
                            mView.showToast(error.message);
                        }
                    }
                });
    }

    /**
     * payType: "wxpay" or "alipay".
     */
    @Override
    public void payOrderByRMB(String orderSn, String payType) {
        mView.showLoading();
        api().payOrderByRMB(orderSn, payType).compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<JsonObject>(mSubscriptions) {
                    @Override
                    public void onNext(JsonObject payment) {
                        mView.hideLoading();
                        // Both services need payData; WeChat pay also gets notifyUrl. Any payType
                        // other than "wxpay" goes to onAlipay with the order sn, so the result
                        // check knows which order to ask about.
                        String payData = payment.get("payData").getAsString();
                        if ("wxpay".equals(payType)) {
                            mView.onWxPay(payment.get("notifyUrl").getAsString(), payData);
                        } else {
                            mView.onAlipay(orderSn, payData);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        mView.hideLoading();
                        mView.showToast(msg);
                    }
                });
    }

    /**
     * After an outside payment: the school, told by the payment service, says whether it is paid.
     */
    public void checkPayResult(String orderSn) {
        // No loading is shown here; any status but paid, e.g. an order still unpaid after a
        // cancelled payment, only shows that payment is unfinished, and the screen stays.
        api().getOrder(orderSn).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<Order>(mSubscriptions) {
            @Override
            public void onNext(Order order) {
                if (Order.STATUS_PAID.equals(order.status)) {
                    mView.onPayFinish();
                } else {
                    mView.showToast(R.string.order_pay_unfinished);
                }
            }
        });
    }

    /**
     * Built on each call, so the header carries whatever token the app holds at that moment, e.g.
     * after a fresh login.
     */
    private static OrderApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(OrderApi.class);
    }
}
