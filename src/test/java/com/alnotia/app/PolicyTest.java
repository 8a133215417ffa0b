/*
 * Robolectric tests of the privacy-policy dialog that KuozhiActivity shows at start. Until the
 * dialog is agreed, no activity starts and no school is loaded. Agreeing saves the choice through
 * SettingServiceImpl, starts the splash action and loads the default school, whose version then
 * turns features on in CompatibleUtils. Cancelling finishes the activity with none of that.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.main.start.SplashActivity;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.utils.biz.CompatibleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest extends AppTest {

    /**
     * Looks the dialog up by its tag, PolicyDialog.
     */
    private static DialogFragment policyDialog(KuozhiActivity start) {
        return (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("PolicyDialog");
    }

    @Test
    public void policyDialogHoldsTheStartUntilAgreed() {
        KuozhiActivity start = Robolectric.buildActivity(KuozhiActivity.class).setup().get();
        DialogFragment dialog = policyDialog(start);
        // Nothing has started while the dialog is showing.
        assertNull(shadowOf(start).getNextStartedActivity());

        // its link opens the school's privacy page
        TextView message = dialog.getView().findViewById(R.id.tv_dialog_message);
        Spanned text = (Spanned) message.getText();
        // Clicks the first clickable span in the message directly, standing in for a tap on the
        // link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals(CustomPrivacyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(new SettingServiceImpl().isAgreeShowPolicy());
        Intent splash = shadowOf(start).getNextStartedActivity();
        // The next start is identified by the splash screen's action.
        assertEquals(SplashActivity.ACTION, splash.getAction());
        // the start loads the default school, whose version opens the features
        waitFor(() -> AppSchoolUtils.getSchoolVersion() != null);
        assertEquals(server.data.getAsJsonObject("school").get("version").getAsString(), AppSchoolUtils.getSchoolVersion());
        // The school url is the test server's url with a trailing slash.
        assertEquals(server.url() + "/", AppSchoolUtils.getSchoolUrl());
        // Thread support is one feature the loaded version turns on.
        assertTrue(CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.THREAD_SUPPORT));
    }

    @Test
    public void exitLeavesTheAppWithoutAgreeing() {
        KuozhiActivity start = Robolectric.buildActivity(KuozhiActivity.class).setup().get();
        policyDialog(start).getView().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(start.isFinishing());
        assertFalse(new SettingServiceImpl().isAgreeShowPolicy());
        assertNull(shadowOf(start).getNextStartedActivity());
        // no school was loaded, so its version opens no feature
        assertNull(AppSchoolUtils.getSchoolVersion());
        // With no school version, SMS support is reported as off.
        assertFalse(CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.SMS_SUPPORT));
    }
}
