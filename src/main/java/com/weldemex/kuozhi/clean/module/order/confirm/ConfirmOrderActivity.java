/*
 * Hosts the order flow: onCreate reads the target type, id and month count from the intent,
 * selects coins and asks the presenter for the order info. showPriceInfo stores that info, which
 * lets the pay button act, and loads the cover. Pay makes the order once, then updateOrderList
 * branches on the pay way: coins ask for the pay password, the others get payment data and hand it
 * to OutsidePayService. When that service finishes, the status is checked. mOrderSn ties these
 * steps together.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import org.greenrobot.eventbus.EventBus;

import pay.OutsidePayService;
import rx.Observable;
import rx.Subscription;
import utils.GlideApp;

/**
 * 确认订单: the course, classroom or VIP level and its price, the user's coins, and the way to pay:
 * coins (the default; the pay password is asked) or an outside payment service (WeChat pay,
 * Alipay). Paid, the user's courses have changed (sticky MessageEvent 32) and the screen closes.
 */
public class ConfirmOrderActivity extends ToolbarBaseActivity<BaseOrderPresenter> implements ConfirmOrderContract.View {
    /**
     * Intent extra keys; COIN, WXPAY and ALIPAY also serve as pay-way values, and the last two are
     * the payType strings the school receives.
     */
    private static final String TARGET_TYPE = "target_type";
    private static final String TARGET_ID = "target_id";
    private static final String NUM = "num";
    private static final String UNIT = "unit";
    private static final String COIN = "coin";
    private static final String WXPAY = "wxpay";
    private static final String ALIPAY = "alipay";

    TextView tvVIPName;
    TextView tvVIPPrice;
    RelativeLayout rlVIPPanel;
    ImageView ivCourseImage;
    TextView mCourseTitle;
    TextView tvPrice;
    View vFromLine;
    TextView tvBelongText;
    TextView tvFromCourse;
    RelativeLayout rlCourseOrClassPanel;
    TextView tvCouponValue;
    RelativeLayout rlCouponInfo;
    TextView tvPay;
    ImageView ivWxPay;
    ImageView ivAlipay;
    View mAvailableLayout;
    TextView tvAvailableMoneyTitle;
    TextView tvBalance;
    TextView tvTotalPrice;
    LinearLayout mPaymentPanel;
    LinearLayout mPaymentPanel1;
    ImageView ivVipIcon;

    private LoadDialog mLoadDialog;
    private OrderInfo mOrderInfo;
    private String mOrderSn;
    /**
     * One of COIN, WXPAY or ALIPAY; onCreate sets COIN before anything can be paid.
     */
    private String mPayWay;
    private int mNum;
    /**
     * Kept so onDestroy can stop a cover request still running.
     */
    private Subscription mCoverSubscription;

    /**
     * targetType: "course" or "classroom".
     */
    public static void launch(Context context, int targetId, String targetType) {
        context.startActivity(new Intent(context, ConfirmOrderActivity.class)
                .putExtra(TARGET_ID, targetId)
                .putExtra(TARGET_TYPE, targetType));
    }

    /**
     * num units (months) of the VIP level.
     */
    public static void launchVipOrder(Context context, int levelId, int num, String unit) {
        context.startActivity(new Intent(context, ConfirmOrderActivity.class)
                .putExtra(TARGET_ID, levelId)
                .putExtra(TARGET_TYPE, "vip")
                .putExtra(NUM, num)
                .putExtra(UNIT, unit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setToolbarTitle(getString(R.string.order_confirm));
        mLoadDialog = LoadDialog.create(this);
        String targetType = getIntent().getStringExtra(TARGET_TYPE);
        int targetId = getIntent().getIntExtra(TARGET_ID, 0);
        mNum = getIntent().getIntExtra(NUM, 0);
        // A "vip" target needs the level's unit and count, so it gets ConfirmVIPOrderPresenter;
        // any other type uses the base presenter.
        mPresenter = "vip".equals(targetType)
                ? new ConfirmVIPOrderPresenter(this, targetId, mNum, getIntent().getStringExtra(UNIT))
                : new BaseOrderPresenter(this, targetType, targetId);
        mAvailableLayout.setOnClickListener(v -> choosePayWay(COIN));
        mPaymentPanel.setOnClickListener(v -> choosePayWay(WXPAY));
        mPaymentPanel1.setOnClickListener(v -> choosePayWay(ALIPAY));
        // Coins are chosen before the load, so mPayWay is set when pay is pressed; the presenter
        // hides the loading on its reply, success or error.
        choosePayWay(COIN);
        showLoading();
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
        if (mCoverSubscription != null) {
            mCoverSubscription.unsubscribe();
        }
        mLoadDialog.dismiss();
    }

    private void choosePayWay(String payWay) {
        mPayWay = payWay;
        // Only the chosen panel shows as selected; e.g. choosePayWay(ALIPAY) clears coins and
        // WeChat.
        mAvailableLayout.setSelected(COIN.equals(payWay));
        mPaymentPanel.setSelected(WXPAY.equals(payWay));
        mPaymentPanel1.setSelected(ALIPAY.equals(payWay));
    }

    public void onShowCouponClick(View view) {
        showToast(R.string.order_no_coupon);
    }

    /**
     * The order is made once; paying again after a failed payment pays the same order.
     */
    public void onConfirmAndPay(View view) {
        // Until showPriceInfo has stored the order info, a tap does nothing.
        if (mOrderInfo == null) {
            return;
        }
        // With a sn kept from an earlier tap, e.g. after the password dialog was cancelled or an
        // outside payment failed, no new order is made.
        if (mOrderSn != null) {
            updateOrderList(mOrderSn);
        } else {
            mPresenter.createOrderAndPay(mOrderInfo.targetType, String.valueOf(mOrderInfo.targetId), mOrderInfo.totalPrice, mNum);
        }
    }

    private void askPayPassword() {
        EditText password = new EditText(this);
        password.setId(R.id.et_pay_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The password is read only when the positive button is pressed, and coins are paid with
        // no coupon; cancel just closes and keeps mOrderSn for another try.
        new AlertDialog.Builder(this)
                .setTitle(R.string.order_pay_password)
                .setView(password)
                .setPositiveButton(R.string.order_pay, (dialog, which) -> mPresenter.payOrderByCoin(mOrderSn, password.getText().toString(), null))
                .setNegativeButton(R.string.order_cancel, null)
                .show();
    }

    @Override
    public void showLoading() {
        mLoadDialog.show();
    }

    @Override
    public void hideLoading() {
        mLoadDialog.dismiss();
    }

    @Override
    public void showOrderInfo(String title, String imgPath) {
        // Runs only after showPriceInfo has set mOrderInfo; a failed cover lookup still shows the
        // title, with a null image path.
        boolean vip = "vip".equals(mOrderInfo.targetType);
        (vip ? tvVIPName : mCourseTitle).setText(title);
        GlideApp.with(this).load(imgPath).placeholder(R.color.disabled2_hint_color).into(vip ? ivVipIcon : ivCourseImage);
    }

    @Override
    public void showPriceInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        boolean vip = "vip".equals(orderInfo.targetType);
        rlVIPPanel.setVisibility(vip ? View.VISIBLE : View.GONE);
        rlCourseOrClassPanel.setVisibility(vip ? View.GONE : View.VISIBLE);
        vFromLine.setVisibility(View.GONE);
        tvBelongText.setVisibility(View.GONE);
        tvFromCourse.setVisibility(View.GONE);
        // The price is formatted once and shown on the item row and as the total, e.g. a
        // totalPrice of 9.9 in both places.
        String price = getString(R.string.course_price, orderInfo.totalPrice);
        (vip ? tvVIPPrice : tvPrice).setText(price);
        tvTotalPrice.setText(price);
        // Cover source by type: "vip" takes the level's icon, "classroom" the classroom cover, and
        // any other type the course cover.
        Observable<String> cover = vip ? mPresenter.getVIPCover(orderInfo.targetId)
                : "classroom".equals(orderInfo.targetType) ? mPresenter.getClassroomCover(orderInfo.targetId)
                : mPresenter.getCourseCover(orderInfo.targetId);
        mCoverSubscription = cover.subscribe(new SubscriberProcessor<String>() {
            @Override
            public void onNext(String path) {
                showOrderInfo(orderInfo.title, path);
            }

            @Override
            public void onError(String msg) {
                showOrderInfo(orderInfo.title, null);
            }
        });
    }

    @Override
    public void showPaymentInfo(OrderInfo orderInfo) {
        // The coupon row always reads none, matching onShowCouponClick.
        tvAvailableMoneyTitle.setText(getString(R.string.order_available_coin, orderInfo.coinName));
        tvBalance.setText(getString(R.string.order_balance, orderInfo.balance));
        tvCouponValue.setText(R.string.order_no_coupon);
    }

    @Override
    public void onPayFinish() {
        showToast(R.string.order_pay_success);
        // Posted sticky, so a subscriber that registers after this screen has closed still
        // receives event 32.
        EventBus.getDefault().postSticky(new MessageEvent<>(32));
        finish();
    }

    @Override
    public void onAlipay(String orderSn, String payData) {
        // The school's order status, not the flag the service reports, decides whether the payment
        // finished.
        OutsidePayService.current.pay(this, ALIPAY, payData, paid -> mPresenter.checkPayResult(orderSn));
    }

    @Override
    public void onWxPay(String notifyUrl, String payData) {
        // As with Alipay, the status check uses mOrderSn, the order kept by updateOrderList.
        OutsidePayService.current.pay(this, WXPAY, payData, paid -> mPresenter.checkPayResult(mOrderSn));
    }

    /**
     * The order is made: it is paid the way the user chose.
     */
    @Override
    public void updateOrderList(String orderSn) {
        // The sn is kept before paying so a retry and the WeChat result check use it; coins open
        // the password dialog, and wxpay or alipay asks the presenter for payment data.
        mOrderSn = orderSn;
        if (COIN.equals(mPayWay)) {
            askPayPassword();
        } else {
            mPresenter.payOrderByRMB(orderSn, mPayWay);
        }
    }

    @Override
    public void showWxPayNotSupportToast() {
        showToast(R.string.order_wxpay_not_support);
    }

    @Override
    public void showPasswordError(String msg) {
        showToast(msg);
        // The dialog opens again after the message, so the user can retype at once; cancelling
        // keeps the same order for the next try.
        askPayPassword();
    }
}
