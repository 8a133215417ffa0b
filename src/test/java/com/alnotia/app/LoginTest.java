/*
 * Robolectric tests of the login screen against the test school server. They cover three ways in:
 * password login reached through the core engine's LoginActivity plugin, quick login by SMS code,
 * and a face-login result delivered as a sticky event. Each test drives screens through the shared
 * open, type, tap and waitFor helpers. It then checks both what the app kept (ApiTokenUtils user
 * info, the app token) and what the server recorded (its sessions map, the user record).
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.user.CompletePhone.CompletePhoneActivity;
import com.weldemex.kuozhi.clean.module.user.CompletePhone.CompletePhoneConfActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTest {

    @Test
    public void loginByPasswordKeepsTheUserAndCloses() {
        // The plugin name resolves to CustomLoginActivity, and the find_password_account extra is
        // what pre-fills the username field checked below.
        CoreEngine.create(WeldemexApp.app).runNormalPlugin("LoginActivity", WeldemexApp.app,
                intent -> intent.putExtra("find_password_account", "lin"));
        Intent intent = shadowOf(WeldemexApp.app).getNextStartedActivity();
        assertEquals(CustomLoginActivity.class.getName(), intent.getComponent().getClassName());
        CustomLoginActivity login = open(CustomLoginActivity.class, intent);
        // Third-party login entries stay hidden on this screen.
        assertEquals(View.GONE, login.findViewById(R.id.ll_third_party).getVisibility());
        assertEquals("lin", ((TextView) login.findViewById(R.id.et_username)).getText().toString());

        // A wrong password comes first, so the screen must stay open and show the server's error
        // toast; the second attempt then proves a retry works from the same activity.
        type(login, R.id.et_password, "wrong");
        tap(login, R.id.tv_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "lin-pass-1");
        tap(login, R.id.tv_login);
        // Success finishes the login activity, and the server's sessions entry for the token the
        // app now holds must be 1.
        waitFor(login::isFinishing);
        assertEquals("lin", ApiTokenUtils.getUserInfo().nickname);
        assertEquals(1, server.data.getAsJsonObject("sessions").get(WeldemexApp.app.token).getAsInt());
    }

    @Test
    public void quickLoginBySmsCodeWhereTheSchoolServerHasIt() {
        // The quick-login entry depends on the school version: 8.3.39 hides it and 8.3.40 shows
        // it.
        loadSchool("8.3.39");
        assertEquals(View.GONE, open(CustomLoginActivity.class, null).findViewById(R.id.tv_quick_login).getVisibility());
        loadSchool("8.3.40");
        CustomLoginActivity login = open(CustomLoginActivity.class, null);
        tap(login, R.id.tv_quick_login);
        type(login, R.id.et_phone, "13800000002");
        tap(login, R.id.tv_send_code);
        // sent: the next code waits
        waitFor(() -> !login.findViewById(R.id.tv_send_code).isEnabled());
        // The code is read back from what the server recorded as sent by SMS to that number, so
        // the test never hard-codes it.
        type(login, R.id.et_sms_code, sent("sms", "13800000002").get("code").getAsString());
        tap(login, R.id.tv_login);
        waitFor(login::isFinishing);
        // The seed user behind this phone number is a teacher, which the saved user info must
        // reflect.
        assertTrue(ApiTokenUtils.getUserInfo().isTeacher());
    }

    @Test
    public void faceLoginResultLogsInAndAUserWithoutPhoneCompletesIt() {
        // Builds the result a face login would deliver: a server token for user 3 and that user's
        // seed record parsed into a User.
        UserResult result = new UserResult();
        result.token = server.login(3);
        result.user = GsonUtils.parseJson(user("id", "3").toString(), User.class);
        // Posted sticky before the screen is opened, so the screen still receives it once it
        // registers.
        EventBus.getDefault().postSticky(new MessageEvent<>(result, 26));
        CustomLoginActivity login = open(CustomLoginActivity.class, null);
        // The screen finishes at once, having taken the result's token as the app token.
        assertTrue(login.isFinishing());
        assertEquals(result.token, WeldemexApp.app.token);

        // User 3 has no verified phone, so the login goes on to the phone-completion screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(CompletePhoneActivity.class.getName(), intent.getComponent().getClassName());
        CompletePhoneActivity phone = open(CompletePhoneActivity.class, intent);
        // 13800000001 is already bound to another account, so the first try must be refused with a
        // toast before a free number is used.
        type(phone, R.id.et_phone_num, "13800000001");
        tap(phone, R.id.tv_next);
        waitFor(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        type(phone, R.id.et_phone_num, "13900000003");
        tap(phone, R.id.tv_next);
        CompletePhoneConfActivity confirm = open(CompletePhoneConfActivity.class, started(phone));
        type(confirm, R.id.et_auth, sent("sms", "13900000003").get("code").getAsString());
        type(confirm, R.id.et_pwd, "chen-pass-new");
        tap(confirm, R.id.cb_protocol);
        tap(confirm, R.id.tv_confirm);
        waitFor(confirm::isFinishing);
        // Both the verified mobile and the new password end up on user 3's record on the server.
        assertEquals("13900000003", user("id", "3").get("verifiedMobile").getAsString());
        assertEquals("chen-pass-new", user("id", "3").get("password").getAsString());
    }
}
