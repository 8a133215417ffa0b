/*
 * Reads the step-1 map once in onCreate into mPhone, mRegister and mCaptchaToken, and every later
 * request reuses those three values. mRegister sets the title and whether the agreement checkbox
 * and link are shown and required. It also decides which SMS request onClick makes and whether
 * confirm() registers or resets. Presenter errors are shown as toasts, and either success opens
 * login through LoginActivity.launch with the number.
 */
package com.weldemex.kuozhi.clean.module.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import java.util.HashMap;

/**
 * Register or reset, step 2: the SMS code sent to the number ("num") and the password register the
 * number or give it the new password; then login opens with the number filled in. "type" is
 * "register" or "reset"; "drag_captcha_token" is the captcha passed in step 1 ("" for none), which
 * goes with every request of this screen.
 */
public class RegisterConfirmActivity extends ToolbarBaseActivity<RegisterConfirmContract.Presenter> implements RegisterConfirmContract.View {
    /**
     * Extra key for the step-1 map.
     */
    private static final String DATA = "data";

    TextView tvShow;
    ESClearEditText etPwd;
    ESClearEditText etAuth;
    TextView tvSend;
    AppCompatCheckBox cbProtocol;
    TextView tvProtocol;
    TextView tvConfirm;
    TextView tvTitle;
    TextView tvTime;
    AppCompatCheckBox cbPwdSwitch;

    private String mPhone;
    private boolean mRegister;
    private String mCaptchaToken;

    /**
     * The data is a HashMap so it can travel as a Serializable extra; onCreate reads num, type and
     * drag_captcha_token from it.
     */
    public static void launch(Context context, HashMap<String, String> data) {
        Intent intent = new Intent(context, RegisterConfirmActivity.class);
        intent.putExtra(DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);
        HashMap<?, ?> data = (HashMap<?, ?>) getIntent().getSerializableExtra(DATA);
        mPhone = (String) data.get("num");
        // Calling equals on the constant gives false for a missing type, so any value other than
        // "register", null included, means reset.
        mRegister = "register".equals(data.get("type"));
        mCaptchaToken = (String) data.get("drag_captcha_token");
        tvTitle.setText(mRegister ? R.string.reg_account_reg : R.string.find_password);
        tvShow.setText(getString(R.string.sms_code_sent_to, mPhone));
        // In reset mode the agreement is hidden, and confirm() checks it only when registering, so
        // a hidden box never blocks a reset.
        cbProtocol.setVisibility(mRegister ? View.VISIBLE : View.GONE);
        tvProtocol.setVisibility(mRegister ? View.VISIBLE : View.GONE);
        tvProtocol.setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("ServiceAgreementActivity", this, null));
        AccountViews.switchPassword(cbPwdSwitch, etPwd);
        tvConfirm.setOnClickListener(v -> confirm());
        mPresenter = new RegisterConfirmPresenter(this);
        // The wait starts at once because step 1 sent the first code.
        AccountViews.countDown(tvTime, tvSend);
    }

    /**
     * tv_send: the code again.
     */
    public void onClick(View v) {
        if (mRegister) {
            mPresenter.sendRegisterSMS(mPhone, mCaptchaToken);
        } else {
            mPresenter.sendResetPasswordSMS(mPhone, mCaptchaToken);
        }
    }

    private void confirm() {
        String code = etAuth.getText().toString().trim();
        // Unlike the code, the password is not trimmed, so any spaces become part of it.
        String password = etPwd.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            showToast(R.string.register_confirm_empty);
        } else if (mRegister && !cbProtocol.isChecked()) {
            showToast(R.string.register_protocol_unchecked);
        } else if (mRegister) {
            mPresenter.register(mPhone, code, password, mCaptchaToken);
        } else {
            mPresenter.resetPassword(mPhone, code, password, mCaptchaToken);
        }
    }

    @Override
    public void sendSMSSuccess(JsonObject data) {
        showToast(R.string.sms_send_success);
        // Only a successful send restarts the wait; the two SMS error callbacks just show the
        // message.
        AccountViews.countDown(tvTime, tvSend);
    }

    @Override
    public void sendRegisterSMSError(ErrorResult.Error error) {
        showToast(error.message);
    }

    @Override
    public void sendResetPasswordSMSError(ErrorResult.Error error) {
        showToast(error.message);
    }

    @Override
    public void registerSuccess(User data) {
        showToast(R.string.register_success);
        // The typed number becomes the account prefilled on the login screen, the same as after a
        // reset.
        LoginActivity.launch(this, mPhone);
    }

    @Override
    public void resetPasswordSuccess(User data) {
        showToast(R.string.reset_password_success);
        LoginActivity.launch(this, mPhone);
    }

    @Override
    public void setError(ErrorResult.Error error) {
        showToast(error.message);
    }
}
