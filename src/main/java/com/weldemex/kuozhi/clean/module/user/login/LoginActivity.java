/*
 * Handles sign-in on one screen with two modes that tv_quick_login toggles: account and password,
 * or phone and SMS code. login() picks the fields by mQuickLogin and calls UserService. Its
 * results, and a sticky LOGIN_RESULT event, all end in onLoginSuccess. sendSmsCode requests a code
 * for the phone field and starts the shared 60-second resend wait on tv_send_code. The register
 * and forgotten-password links choose between two register screens by SMS_SUPPORT.
 */
package com.weldemex.kuozhi.clean.module.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ValidateApi;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.clean.module.user.CompletePhone.CompletePhoneActivity;
import com.weldemex.kuozhi.clean.module.user.face.InputAccountActivity;
import com.weldemex.kuozhi.clean.module.user.register.RegisterActivity;
import com.weldemex.kuozhi.clean.module.user.v8_2_35.register.RegisterActivity8_2_35;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.biz.CompatibleUtils;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.RegexUtils;

/**
 * 登录: by account and password, or (where the school's server has it) by phone and SMS code, or
 * by face (InputAccountActivity).
 * The token and the user are kept (ApiTokenUtils) and the screen closes. A login made elsewhere
 * (face login, the older servers' register) arrives as the sticky MessageEvent LOGIN_RESULT with
 * its UserResult. Register and the forgotten password go to the screens of the school's server
 * version.
 */
public class LoginActivity extends ToolbarBaseActivity implements View.OnClickListener {
    /**
     * Extra key for the account to prefill; launch writes it and onCreate reads it.
     */
    public static final String FIND_PASSWORD_ACCOUNT = "find_password_account";
    /**
     * Compared with MessageEvent.getType() in onReceiveStickyMessage.
     */
    public static final int LOGIN_RESULT = 26;
    /**
     * The same value is sent as the SMS type both when the code is requested and when logging in
     * with it.
     */
    private static final String SMS_LOGIN = "sms_login";

    EditText etUsername;
    EditText etPassword;
    EditText etPhone;
    EditText etSmsCode;
    TextView tvSendCode;
    TextView tvQuickLogin;
    View llThirdParty;

    private final UserService mUserService = new UserServiceImpl();
    /**
     * Starts false, so the password form shows first; each tv_quick_login click flips it.
     */
    private boolean mQuickLogin;

    /**
     * Opens login (the plugin "LoginActivity") over the screens below it, its account filled in.
     */
    public static void launch(Context context, String account) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing login in the task forward and closes the
        // screens above it, rather than stacking a second login.
        CoreEngine.create(context).runNormalPlugin("LoginActivity", context,
                intent -> intent.putExtra(FIND_PASSWORD_ACCOUNT, account), Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbarTitle(getString(R.string.login));
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        etPhone = findViewById(R.id.et_phone);
        etSmsCode = findViewById(R.id.et_sms_code);
        tvSendCode = findViewById(R.id.tv_send_code);
        tvQuickLogin = findViewById(R.id.tv_quick_login);
        llThirdParty = findViewById(R.id.ll_third_party);
        // All six clickable views share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.tv_login, R.id.tv_register, R.id.tv_forget_password, R.id.tv_quick_login, R.id.tv_send_code, R.id.tv_face_login}) {
            findViewById(id).setOnClickListener(this);
        }
        // Without QUICKLOGIN_SUPPORT the mode toggle is hidden, so the screen stays in password
        // mode.
        tvQuickLogin.setVisibility(CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.QUICKLOGIN_SUPPORT) ? View.VISIBLE : View.GONE);
        String account = getIntent().getStringExtra(FIND_PASSWORD_ACCOUNT);
        // Only a non-null extra overwrites the field, so a plain start leaves the username empty.
        if (account != null) {
            etUsername.setText(account);
        }
    }

    /**
     * Hides what this build doesn't offer: the third-party sign-in.
     */
    protected void setCustomInvisible() {
        llThirdParty.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Read again on every click; only the register and reset branch uses it.
        boolean newServer = CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.SMS_SUPPORT);
        int id = v.getId();
        if (id == R.id.tv_login) {
            login();
        } else if (id == R.id.tv_register || id == R.id.tv_forget_password) {
            // Both links open the same screens, told apart by "register" or "reset", the value
            // RegisterConfirmActivity compares with "register".
            String type = id == R.id.tv_register ? "register" : "reset";
            if (newServer) {
                RegisterActivity.launch(this, type);
            } else {
                RegisterActivity8_2_35.launch(this, type);
            }
        } else if (id == R.id.tv_quick_login) {
            // Each click swaps the visible form and sets the link text to the other mode. For
            // example, after the first click the SMS form shows and the link reads password_login.
            mQuickLogin = !mQuickLogin;
            findViewById(R.id.ll_password_login).setVisibility(mQuickLogin ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_quick_login).setVisibility(mQuickLogin ? View.VISIBLE : View.GONE);
            tvQuickLogin.setText(mQuickLogin ? R.string.password_login : R.string.quick_login);
        } else if (id == R.id.tv_send_code) {
            sendSmsCode();
        } else if (id == R.id.tv_face_login) {
            // Null host and token mark the app's own face login rather than a scanned code.
            InputAccountActivity.launch(this, null, null);
        }
    }

    private void login() {
        String account = (mQuickLogin ? etPhone : etUsername).getText().toString().trim();
        String secret = (mQuickLogin ? etSmsCode : etPassword).getText().toString().trim();
        // Either field left empty after trimming stops here, in both modes.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(secret)) {
            showToast(R.string.login_empty);
            return;
        }
        (mQuickLogin ? mUserService.quickLogin("86", account, secret, SMS_LOGIN, "")
                : mUserService.login(account, secret))
                .subscribe(new SubscriberProcessor<UserResult>() {
                    @Override
                    public void onNext(UserResult userResult) {
                        onLoginSuccess(userResult);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void sendSmsCode() {
        String phone = etPhone.getText().toString().trim();
        // A code is requested only for a number that passes isMobileSimple; any other number gets
        // the register_error toast.
        if (!RegexUtils.isMobileSimple(phone)) {
            showToast(R.string.register_error);
            return;
        }
        HttpUtils.getInstance().createApi(ValidateApi.class).requestRegisterSms(SMS_LOGIN, phone, "")
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject data) {
                        showToast(R.string.sms_send_success);
                        // The wait starts only after the server accepts the request, so a failed
                        // send leaves tv_send_code enabled for another try.
                        AccountViews.countDown(findViewById(R.id.tv_show_time), tvSendCode);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        // Other event types, or a body that is not a UserResult, are ignored and stay sticky.
        if (messageEvent.getType() == LOGIN_RESULT && messageEvent.getMessageBody() instanceof UserResult) {
            // Removing the sticky event before handling it keeps a later subscriber from receiving
            // the same login and saving it again.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            onLoginSuccess((UserResult) messageEvent.getMessageBody());
        }
    }

    /**
     * A user without a confirmed phone goes on to complete it.
     */
    private void onLoginSuccess(UserResult userResult) {
        // The token and user are saved before the phone check, so they are kept whichever way the
        // flow continues.
        ApiTokenUtils.saveUserInfo(this, userResult);
        showToast(R.string.login_success);
        if (TextUtils.isEmpty(userResult.user.verifiedMobile)) {
            CompletePhoneActivity.launch(this);
        }
        // close() runs in both cases; with an empty phone, the complete-phone screen has already
        // been started.
        close();
    }
}
