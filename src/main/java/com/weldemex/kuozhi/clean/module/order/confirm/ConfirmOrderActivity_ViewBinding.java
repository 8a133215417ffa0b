/*
 * Connects a ConfirmOrderActivity to the views of its layout using Butter Knife. The constructor
 * looks up each required view by id under a root view and stores it in a field of the activity. It
 * also hooks the coupon row and the pay button to the activity's click handlers. unbind reverses
 * all of this, clearing every bound field and both listeners. The constructor must run after the
 * activity's content view is set, and unbind may run only once.
 */
package com.weldemex.kuozhi.clean.module.order.confirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
     */
    private ConfirmOrderActivity target;

    /**
     * The two clickable views are kept here, apart from the activity's fields, so unbind can still
     * detach their listeners after those fields are cleared.
     */
    private View rlCouponClickView;
    private View tvPayClickView;

    @UiThread
    public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the activity's
        // window are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the quoted field when the id
        // is absent or the view is not of the given class, so a layout change fails here at bind
        // time rather than later.
        target.tvVIPName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVIPName'", TextView.class);
        target.tvVIPPrice = Utils.findRequiredViewAsType(source, R.id.tv_vip_price, "field 'tvVIPPrice'", TextView.class);
        target.rlVIPPanel = Utils.findRequiredViewAsType(source, R.id.rl_vip_panel, "field 'rlVIPPanel'", RelativeLayout.class);
        target.ivCourseImage = Utils.findRequiredViewAsType(source, R.id.iv_course_image, "field 'ivCourseImage'", ImageView.class);
        target.mCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'mCourseTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        // Bound as a plain View, so no type check is made for this field or for mAvailableLayout.
        target.vFromLine = Utils.findRequiredView(source, R.id.from_line, "field 'vFromLine'");
        target.tvBelongText = Utils.findRequiredViewAsType(source, R.id.tv_belong_text, "field 'tvBelongText'", TextView.class);
        target.tvFromCourse = Utils.findRequiredViewAsType(source, R.id.tv_from_course, "field 'tvFromCourse'", TextView.class);
        target.rlCourseOrClassPanel = Utils.findRequiredViewAsType(source, R.id.rl_course_or_class_panel, "field 'rlCourseOrClassPanel'", RelativeLayout.class);
        target.tvCouponValue = Utils.findRequiredViewAsType(source, R.id.tv_coupon_value, "field 'tvCouponValue'", TextView.class);
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing id reports each of them.
        view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCouponInfo' and method 'onShowCouponClick'");
        target.rlCouponInfo = Utils.castView(view, R.id.rl_coupon, "field 'rlCouponInfo'", RelativeLayout.class);
        rlCouponClickView = view;
        // A debouncing listener drops further clicks until the main thread has run its re-enable
        // step, so taps in quick succession do not reach the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowCouponClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onConfirmAndPay'");
        target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
        tvPayClickView = view;
        // The pay button gets the same debounced wiring, routing taps to onConfirmAndPay.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmAndPay(p0);
            }
        });
        target.ivWxPay = Utils.findRequiredViewAsType(source, R.id.iv_wx_pay, "field 'ivWxPay'", ImageView.class);
        target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
        target.mAvailableLayout = Utils.findRequiredView(source, R.id.available_layout, "field 'mAvailableLayout'");
        target.tvAvailableMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tv_available_money_title, "field 'tvAvailableMoneyTitle'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_available_balance, "field 'tvBalance'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        target.mPaymentPanel = Utils.findRequiredViewAsType(source, R.id.rg_pay_way, "field 'mPaymentPanel'", LinearLayout.class);
        target.mPaymentPanel1 = Utils.findRequiredViewAsType(source, R.id.rg_pay_way1, "field 'mPaymentPanel1'", LinearLayout.class);
        target.ivVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip_icon, "field 'ivVipIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmOrderActivity target = this.target;
        // A second unbind finds target already null and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the activity from holding on to its views after unbind.
        target.tvVIPName = null;
        target.tvVIPPrice = null;
        target.rlVIPPanel = null;
        target.ivCourseImage = null;
        target.mCourseTitle = null;
        target.tvPrice = null;
        target.vFromLine = null;
        target.tvBelongText = null;
        target.tvFromCourse = null;
        target.rlCourseOrClassPanel = null;
        target.tvCouponValue = null;
        target.rlCouponInfo = null;
        target.tvPay = null;
        target.ivWxPay = null;
        target.ivAlipay = null;
        target.mAvailableLayout = null;
        target.tvAvailableMoneyTitle = null;
        target.tvBalance = null;
        target.tvTotalPrice = null;
        target.mPaymentPanel = null;
        target.mPaymentPanel1 = null;
        target.ivVipIcon = null;

        // The listeners are anonymous classes that capture the activity, so removing them drops
        // that reference from the views.
        rlCouponClickView.setOnClickListener(null);
        rlCouponClickView = null;
        tvPayClickView.setOnClickListener(null);
        tvPayClickView = null;
    }
}
