/*
 * Second registration step. It takes the number from the "phone" extra, the code the first step
 * already sent, a password and the agreement checkbox, and asks the presenter to register. The
 * countdown starts on open because the code was sent before this screen, and it restarts on each
 * successful resend. On success the new user's result goes to the login screen as a sticky event
 * and this screen closes.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Register, step 2, for school servers older than 8.2.35: the SMS code and the password register
 * the number, which logs the new user in: the login screen takes the login (LOGIN_RESULT).
 */
public class RegisterConfirmActivity8_2_35 extends BaseActivity<RegisterConfirmContract8_2_35.Presenter> implements RegisterConfirmContract8_2_35.View {
    /**
     * Intent extra key written by launch and read in onCreate.
     */
    private static final String PHONE = "phone";

    TextView tvShow;
    ESClearEditText etPwd;
    ESClearEditText etAuth;
    TextView tvSend;
    AppCompatCheckBox cbProtocol;
    TextView tvProtocol;
    AppCompatCheckBox cbPwdSwitch;
    TextView tvConfirm;
    ImageView ivBack;
    TextView tvTime;
    private String mPhone;

    public static void launch(Context context, String phone) {
        context.startActivity(new Intent(context, RegisterConfirmActivity8_2_35.class).putExtra(PHONE, phone));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm_8_2_35);
        ButterKnife.bind(this);
        mPhone = getIntent().getStringExtra(PHONE);
        ((TextView) findViewById(R.id.tv_info)).setText(R.string.reg_account_reg);
        tvShow.setText(getString(R.string.sms_code_sent_to, mPhone));
        // The agreement text opens the service agreement page through the plugin engine, with no
        // arguments.
        tvProtocol.setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("ServiceAgreementActivity", this, null));
        AccountViews.switchPassword(cbPwdSwitch, etPwd);
        mPresenter = new RegisterConfirmPresenter8_2_35(this);
        AccountViews.countDown(tvTime, tvSend);
    }

    /**
     * Any id other than tv_send or iv_back is treated as confirm. Confirm checks run in order:
     * both fields filled, then agreement checked, then register. A missing code is reported before
     * an unchecked box.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            mPresenter.sendSMS(mPhone);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (TextUtils.isEmpty(etAuth.getText().toString().trim()) || TextUtils.isEmpty(etPwd.getText())) {
            showToast(R.string.register_confirm_empty);
        } else if (!cbProtocol.isChecked()) {
            showToast(R.string.register_protocol_unchecked);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The keys here are "phone" and "smsCode", which differ from the "mobile" and
            // "sms_code" used by the reset request.
            params.put("phone", mPhone);
            params.put("smsCode", etAuth.getText().toString().trim());
            params.put("password", etPwd.getText().toString());
            mPresenter.register(params);
        }
    }

    @Override
    public void sendSMSSuccess(MsgCode msgCode) {
        showToast(R.string.sms_send_success);
        // Each successful resend restarts the countdown on the resend button.
        AccountViews.countDown(tvTime, tvSend);
    }

    @Override
    public void registerSuccess(UserResult userResult) {
        showToast(R.string.register_success);
        // The event is posted sticky, so a LoginActivity that subscribes after this screen
        // finishes still receives the login result.
        EventBus.getDefault().postSticky(new MessageEvent<>(userResult, LoginActivity.LOGIN_RESULT));
        finish();
    }
}
