/*
 * Robolectric tests of RedeemCodeActivity, reached from the mine tab as user 3. A valid code must
 * give its course, shown in the success dialog tagged code and recorded in the server's
 * redeemCodes and members. A malformed, used or unknown code must each show its reason in
 * tv_code_error and leave the screen open.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.plugin.code.RedeemCodeActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Redeem codes (order.json): AB12cd34 gives course 2 once; USED2024 is used.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends AppTest {

    private static RedeemCodeActivity redeem() {
        loginAs(3);
        Activity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.tv_redeem_code).performClick();
        // Builds the redeem screen from the intent the mine tab's redeem entry started.
        return Robolectric.buildActivity(RedeemCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String error(Activity activity) {
        TextView error = activity.findViewById(R.id.tv_code_error);
        // Returns the error text only while the label is visible, so null means no error is
        // showing and hidden leftover text does not count.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /**
     * Reads a code entry from the server's redeemCodes list; index 0 is the code redeemed below.
     */
    private static JsonObject code(int index) {
        return server.data.getAsJsonArray("redeemCodes").get(index).getAsJsonObject();
    }

    @Test
    public void aCodeGivesItsCourseOnceAndTheCourseOpens() {
        RedeemCodeActivity activity = redeem();
        ((EditText) activity.findViewById(R.id.et_code)).setText("AB12cd34");
        activity.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("code") != null);
        // Idles the main looper so the dialog's view is created before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("code")).getView();
        assertEquals("兑换成功\n恭喜您获得《Java 入门 - 精品班》课程", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The server records who used the code and that it came from the app.
        assertEquals(3, code(0).get("usedBy").getAsInt());
        assertEquals("app", code(0).get("entrance").getAsString());
        // Matches the members array's JSON text against a member with userId 3, any numeric id,
        // then courseId 2, in that field order.
        assertTrue(server.data.getAsJsonArray("members").toString().matches(".*\\{\"userId\":3,\"id\":\\d+,\"courseId\":2,.*"));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseProjectActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMalformedOrUsedCodeIsRefusedWithItsReason() {
        RedeemCodeActivity activity = redeem();
        EditText code = activity.findViewById(R.id.et_code);
        // The format is checked as the text changes: a hyphen breaks the eight-letters-and-digits
        // rule, while USED2024 passes and clears the error.
        code.setText("AB12-d34");
        assertEquals("8位数字、英文字母组成", error(activity));
        code.setText("USED2024");
        assertEquals(null, error(activity));
        activity.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> "兑换码已被使用".equals(error(activity)));
        code.setText("NOPE0000");
        // The keyboard's done action applies the code, just as the apply button does.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "兑换码不存在".equals(error(activity)));
        // The used code was refused without any POST to redeem it.
        assertFalse(server.log.contains("POST /api/plugins/redeem_codes/USED2024"));
        assertFalse(activity.isFinishing());
    }
}
