/*
 * Robolectric tests of registration and password recovery on a school at version 8.2.34, where
 * both run through RegisterActivity8_2_35 and its follow-up screens. stepOne opens that screen
 * from a login-screen entry and submits an account. Each test then drives either the confirm
 * screen or the recovery fragment hosted in fl_find_password, and checks the server's user records
 * and the SMS or mail it recorded as sent.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.module.user.v8_2_35.register.RegisterActivity8_2_35;
import com.weldemex.kuozhi.clean.module.user.v8_2_35.register.RegisterConfirmActivity8_2_35;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * School servers older than 8.2.35: their own register and forgotten-password screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldServerTest extends AccountTest {

    /**
     * The register entry and the forgotten-password entry both lead to RegisterActivity8_2_35; the
     * account typed here is a phone number or a mail address.
     */
    private static RegisterActivity8_2_35 stepOne(CustomLoginActivity login, int entry, String account) {
        tap(login, entry);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity8_2_35.class.getName(), intent.getComponent().getClassName());
        RegisterActivity8_2_35 register = open(RegisterActivity8_2_35.class, intent);
        type(register, R.id.et_phone_num, account);
        tap(register, R.id.tv_next);
        return register;
    }

    @Test
    public void registerLogsTheNewUserIn() {
        loadSchool("8.2.34");
        CustomLoginActivity login = open(CustomLoginActivity.class, null);
        // Registers the phone number 13900000004.
        RegisterActivity8_2_35 register = stepOne(login, R.id.tv_register, "13900000004");
        RegisterConfirmActivity8_2_35 confirm = open(RegisterConfirmActivity8_2_35.class, started(register));
        type(confirm, R.id.et_auth, sent("sms", "13900000004").get("code").getAsString());
        type(confirm, R.id.et_pwd, "new-pass-4");
        tap(confirm, R.id.cb_protocol);
        tap(confirm, R.id.tv_confirm);
        // Registration logs the new user in, which finishes the login screen that started the
        // flow.
        waitFor(login::isFinishing);
        assertEquals("13900000004", ApiTokenUtils.getUserInfo().verifiedMobile);
        assertEquals("new-pass-4", user("verifiedMobile", "13900000004").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordByPhoneOrByMail() {
        loadSchool("8.2.34");
        RegisterActivity8_2_35 byPhone = stepOne(open(CustomLoginActivity.class, null), R.id.tv_forget_password, "13800000001");
        View phone = fragment(byPhone).getView();
        // Waits until the fragment's SMS-code label has text before typing into the form.
        waitFor(() -> ((TextView) phone.findViewById(R.id.tv_sms_code)).length() > 0);
        // A wrong code comes first and must be refused with a toast; the right one is then read
        // from the SMS the server recorded.
        type(phone, R.id.et_phone_code, "wrong");
        type(phone, R.id.et_reset_password, "lin-pass-new");
        tap(phone.findViewById(R.id.tv_submit));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(phone, R.id.et_phone_code, sent("sms", "13800000001").get("code").getAsString());
        tap(phone.findViewById(R.id.tv_submit));
        assertEquals("13800000001", started(byPhone).getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
        assertEquals("lin-pass-new", user("id", "1").get("password").getAsString());

        // A mail address takes a different path: no code is typed, only the new password, and a
        // confirmation dialog appears before the next screen.
        RegisterActivity8_2_35 byMail = stepOne(open(CustomLoginActivity.class, null), R.id.tv_forget_password, "lin@alnotia.test");
        Fragment mail = fragment(byMail);
        type(mail.getView(), R.id.et_reset_password, "lin-pass-mail");
        tap(mail.getView().findViewById(R.id.tv_submit));
        waitFor(() -> mail.getChildFragmentManager().findFragmentByTag("ESAlertDialog") != null);
        // Idles the main looper so the dialog's view exists before its confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) mail.getChildFragmentManager().findFragmentByTag("ESAlertDialog")).getView()
                .findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("lin@alnotia.test", started(byMail).getStringExtra(LoginActivity.FIND_PASSWORD_ACCOUNT));
        // The new password is read from the mail the server recorded for that address.
        assertEquals("lin-pass-mail", sent("mails", "lin@alnotia.test").get("password").getAsString());
        // After submitting, the account field is disabled.
        assertFalse(byMail.findViewById(R.id.et_phone_num).isEnabled());
    }

    /**
     * Idles the main looper first so the transaction that puts the recovery fragment into
     * fl_find_password has run.
     */
    private static Fragment fragment(RegisterActivity8_2_35 activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_find_password);
    }
}
