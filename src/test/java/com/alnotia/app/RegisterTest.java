/*
 * Drives the register and forgotten-password flows from the login screen's entries to the screen
 * each flow ends on, then checks what the server recorded. stepOne opens the login screen, taps an
 * entry, builds the register screen from the intent that tap started, and submits the account.
 * confirm fills step 2 with the code the server holds and submits it. Each test hands the Intent
 * captured from one screen to the next, and dialogs are located by fragment tag once they appear.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.user.captcha.CaptchaValidateDialog;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.module.user.register.RegisterActivity;
import com.weldemex.kuozhi.clean.module.user.register.RegisterConfirmActivity;
import com.weldemex.kuozhi.clean.widget.slide.SlideView;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTest {
    /**
     * Version string given to loadSchool before each flow opens its first screen.
     */
    private static final String VERSION = "20.1.0";

    /** Login's register or forgotten-password entry, typed in and sent. */
    private static RegisterActivity stepOne(int entry, String account) {
        loadSchool(VERSION);
        // The entry view must start the register screen, since the intent it starts is opened as
        // RegisterActivity without a class check.
        Intent intent = started(open(CustomLoginActivity.class, null), entry);
        RegisterActivity register = open(RegisterActivity.class, intent);
        type(register, R.id.et_phone_num, account);
        // Submitting starts background work, so each caller waits for its own outcome: a started
        // screen, an alert dialog or the captcha dialog.
        tap(register, R.id.tv_next);
        return register;
    }

    private static Intent started(CustomLoginActivity login, int entry) {
        tap(login, entry);
        // Robolectric's getNextStartedActivity pops the oldest intent this activity started, so
        // each started screen can be read only once.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Step 2 with the code last sent to the number. */
    private static void confirm(RegisterConfirmActivity confirm, String phone, String password) {
        // The code is read from the server's sms records at typing time, so a resend made earlier
        // in the test supplies the code used here.
        type(confirm, R.id.et_auth, sent("sms", phone).get("code").getAsString());
        type(confirm, R.id.et_pwd, password);
        tap(confirm, R.id.cb_protocol);
        tap(confirm, R.id.tv_confirm);
    }

    private static DialogFragment dialog(FragmentManager fragments, String tag) {
        // Polls until a fragment is added under the tag, then idles the main looper so its view
        // has been created before callers call getView.
        waitFor(() -> fragments.findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the fragment found under that tag is not a DialogFragment.
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    @Test
    public void registerByPhoneThenLoginWithTheNumber() {
        RegisterActivity register = stepOne(R.id.tv_register, "13900000001");
        Intent intent = started(register);
        Map<?, ?> data = (Map<?, ?>) intent.getSerializableExtra("data");
        assertEquals("register", data.get("type"));
        // The token is empty because no captcha dialog was solved in this flow.
        assertEquals("", data.get("drag_captcha_token"));
        RegisterConfirmActivity confirm = open(RegisterConfirmActivity.class, intent);
        confirm(confirm, "13900000001", "new-pass-1");
        // Confirming step 2 starts the custom login screen with the new number filled in as the
        // account.
        Intent login = started(confirm);
        assertEquals(CustomLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13900000001", login.getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
        // The server's user with this verifiedMobile now holds the password typed in step 2.
        assertEquals("new-pass-1", user("verifiedMobile", "13900000001").get("password").getAsString());
    }

    @Test
    public void anAlreadyRegisteredNumberOffersLogin() {
        RegisterActivity register = stepOne(R.id.tv_register, "13800000001");
        // For a number the server already has, step 1 shows an ESAlertDialog instead of step 2,
        // and its confirm button starts LoginActivity with the number.
        dialog(register.getSupportFragmentManager(), "ESAlertDialog").getView().findViewById(R.id.tv_dialog_confirm).performClick();
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
    }

    @Test
    public void aCodeSoonAfterAnotherNeedsTheCaptchaWhoseTokenAlsoResends() {
        // a code went to the number a moment ago
        JsonObject earlier = new JsonObject();
        earlier.addProperty("to", "13900000002");
        earlier.addProperty("type", "register");
        earlier.addProperty("code", "000000");
        // A current timestamp makes this code recent, which is the case in which step 1 shows the
        // captcha dialog.
        earlier.addProperty("time", System.currentTimeMillis());
        server.data.getAsJsonArray("sms").add(earlier);
        RegisterActivity register = stepOne(R.id.tv_register, "13900000002");
        CaptchaValidateDialog captcha = (CaptchaValidateDialog) dialog(register.getSupportFragmentManager(), "CaptchaValidateDialog");
        SlideView slide = captcha.getView().findViewById(R.id.sv_validate);

        // Waits for the slider to be enabled before the first drag.
        waitFor(slide::isEnabled);
        // A drag to 0 is a wrong answer; the next waits need the expected toast, then the slider
        // enabled again with exactly one puzzle on the server, whose token and x are read.
        slide(slide, 0);
        waitFor(() -> "验证失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> slide.isEnabled() && server.data.getAsJsonObject("puzzles").size() == 1);
        String token = server.data.getAsJsonObject("puzzles").keySet().iterator().next();
        int x = server.data.getAsJsonObject("puzzles").getAsJsonObject(token).get("x").getAsInt();
        // Converts the puzzle's x into slider progress as x * 10000 / 250, rounded: x = 125 gives
        // 5000.
        slide(slide, Math.round(x * 10000f / 250));

        Intent intent = started(register);
        String captchaToken = (String) ((Map<?, ?>) intent.getSerializableExtra("data")).get("drag_captcha_token");
        // Step 2 receives the same token the server recorded as passed.
        assertEquals(server.data.getAsJsonArray("passed_captchas").get(0).getAsString(), captchaToken);
        RegisterConfirmActivity confirm = open(RegisterConfirmActivity.class, intent);
        // Counts sms records now so the wait below can see the resend add one.
        int sent = server.data.getAsJsonArray("sms").size();
        // Right after opening, the send button is disabled; advancing the main looper's clock by
        // 61 seconds must make it tappable again.
        assertFalse(confirm.findViewById(R.id.tv_send).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(confirm, R.id.tv_send);
        waitFor(() -> server.data.getAsJsonArray("sms").size() > sent);
        confirm(confirm, "13900000002", "new-pass-2");
        // Only starts the login screen; the intent itself is not checked here.
        started(confirm);
        assertEquals("new-pass-2", user("verifiedMobile", "13900000002").get("password").getAsString());
    }

    /** Moves the slider to the progress and lets go. */
    private static void slide(SlideView slide, int progress) {
        // Progress is set directly and only an ACTION_UP is dispatched, with no DOWN or MOVE, so
        // the slider sees a release at the set progress.
        slide.setProgress(progress);
        long now = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void resetByPhoneGivesTheNumberTheNewPassword() {
        RegisterActivity reset = stepOne(R.id.tv_forget_password, "13800000002");
        RegisterConfirmActivity confirm = open(RegisterConfirmActivity.class, started(reset));
        confirm(confirm, "13800000002", "wu-pass-new");
        assertEquals("13800000002", started(confirm).getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
        // The password changes on user id 2, so this number belongs to that user in the server's
        // data.
        assertEquals("wu-pass-new", user("id", "2").get("password").getAsString());
    }

    @Test
    public void resetByMailSendsTheMailThenLoginHasTheMail() {
        RegisterActivity reset = stepOne(R.id.tv_forget_password, "wu@alnotia.test");
        dialog(reset.getSupportFragmentManager(), "ESAlertDialog").getView().findViewById(R.id.tv_dialog_confirm).performClick();
        // The login screen is started from the application rather than from the register activity,
        // so the intent is read from the application's shadow.
        Intent login = shadowOf(WeldemexApp.app).getNextStartedActivity();
        assertEquals(CustomLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("wu@alnotia.test", login.getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
        // The server keeps a mail of type reset_password for the address.
        assertEquals("reset_password", sent("mails", "wu@alnotia.test").get("type").getAsString());
    }
}
