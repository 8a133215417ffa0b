/*
 * Robolectric tests of ConfirmOrderActivity paying for course plans, either with coins behind a
 * pay password or through OutsidePayService. Helpers open the confirm screen and wait for its
 * balance, pay through the password dialog, and read the server's members, orders and accounts to
 * check the outcome. OutsidePayService.current is a shared static that one test replaces. The
 * @After method resets it, together with sticky EventBus events, so no test inherits another's
 * state.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import pay.OutsidePayService;

/**
 * Ordering and paying: user 1 has 120 coins (pay password pay-111), user 3 has 10 (pay-333).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    @After
    public void unpaidAgain() {
        OutsidePayService.current = new OutsidePayService();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static ConfirmOrderActivity confirm(Intent intent) {
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The balance text is filled after the server answers, so an empty value means the screen
        // is not ready to pay.
        waitFor(() -> text(activity, R.id.tv_available_balance).length() > 0);
        return activity;
    }

    private static ConfirmOrderActivity confirmCourse(int courseId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches through the screen's own launch method with type course, then builds the
        // activity from the intent it started.
        ConfirmOrderActivity.launch(host, courseId, "course");
        return confirm(shadowOf(host).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pay(Activity activity, String password) {
        activity.findViewById(R.id.tv_pay).performClick();
        // Waits until the latest dialog is an AlertDialog and is showing, since the pay click may
        // open it through the main looper.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the positive button's work is done before the caller checks
        // toasts or server state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the server's members array and returns true if any entry pairs this user with this
     * course.
     */
    private static boolean member(int userId, int courseId) {
        for (JsonElement member : server.data.getAsJsonArray("members")) {
            JsonObject object = member.getAsJsonObject();
            if (object.get("userId").getAsInt() == userId && object.get("courseId").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject lastOrder() {
        JsonElement orders = server.data.get("orders");
        // The newest order is the last element of orders; the call throws if orders is missing or
        // empty, so it is used only after an order was made.
        return orders.getAsJsonArray().get(orders.getAsJsonArray().size() - 1).getAsJsonObject();
    }

    @Test
    public void theCourseSetsPricedPlanIsOrderedAndPaidWithCoinsBehindThePayPassword() {
        loginAs(1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseSetActivity.launch(host, 1, 2, "learn");
        CourseSetActivity courseSet = Robolectric.buildActivity(CourseSetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> courseSet.getCourseProjects().size() == 2);
        // the plan chosen to buy (the course set's buy and plan dialog: StudyTest)
        courseSet.launchConfirmOrderActivity(courseSet.getCourseProjects().get(1));
        ConfirmOrderActivity activity = confirm(shadowOf(courseSet).getNextStartedActivity());
        waitFor(() -> text(activity, R.id.tv_course_title).length() > 0);
        assertEquals("Java 入门 - 精品班", text(activity, R.id.tv_course_title));
        assertEquals("¥99.00", text(activity, R.id.tv_total_price));
        assertEquals("学币余额", text(activity, R.id.tv_available_money_title));
        assertEquals("120.00", text(activity, R.id.tv_available_balance));
        assertTrue(activity.findViewById(R.id.available_layout).isSelected());

        // A wrong pay password must leave user 1 outside course 2 before the right password is
        // tried.
        pay(activity, "wrong");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(member(1, 2));
        pay(activity, "pay-111");
        waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(member(1, 2));
        assertEquals("paid", lastOrder().get("status").getAsString());
        // Only one order was created, though pay was tried twice.
        assertEquals(1, server.log.stream().filter("POST /api/orders"::equals).count());
        // 120 coins minus the 99.00 price leaves 21 in account 0, user 1's.
        assertEquals(21, server.data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("cash").getAsInt());
    }

    @Test
    public void tooFewCoinsPayNothing() {
        loginAs(3);
        ConfirmOrderActivity activity = confirmCourse(2);
        assertEquals("10.00", text(activity, R.id.tv_available_balance));
        pay(activity, "pay-333");
        // A balance of 10 cannot cover the price, so the screen stays open, the order stays
        // created and the balance stays 10.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(member(3, 2));
        assertEquals("created", lastOrder().get("status").getAsString());
        assertEquals(10, server.data.getAsJsonArray("accounts").get(1).getAsJsonObject().get("cash").getAsInt());
    }

    @Test
    public void anOutsidePaymentCountsOnlyOnceTheServiceToldTheSchoolItIsPaid() {
        loginAs(3);
        ConfirmOrderActivity activity = confirmCourse(2);
        // Choosing the outside way selects alipay and deselects the coin balance.
        activity.findViewById(R.id.rg_pay_way1).performClick();
        assertTrue(activity.findViewById(R.id.iv_alipay).isSelected());
        assertFalse(activity.findViewById(R.id.available_layout).isSelected());
        activity.findViewById(R.id.tv_pay).performClick();
        // With the default OutsidePayService the payment does not complete, yet the order already
        // records alipay as its payment.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(member(3, 2));
        assertEquals("alipay", lastOrder().get("payment").getAsString());

        // a payment the service made: it tells the school (payData's token), then the app
        OutsidePayService.current = new OutsidePayService() {
            @Override
            public void pay(Activity activity, String way, String payData, Callback callback) {
                try {
                    // Strips everything up to the last "token=" from payData and posts the rest as
                    // token to pay_notify; for example "a=1&token=xy" sends "xy". The server thus
                    // marks the order paid before the app hears of success.
                    new OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "/api/pay_notify")
                            .post(new FormBody.Builder().add("token", payData.replaceAll(".*token=", "")).build()).build()).execute().close();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                callback.onResult(true);
            }
        };
        activity.findViewById(R.id.tv_pay).performClick();
        waitFor(activity::isFinishing);
        assertTrue(member(3, 2));
        // Still one order, so the second attempt reused the one made by the first.
        assertEquals(1, server.log.stream().filter("POST /api/orders"::equals).count());
    }
}
