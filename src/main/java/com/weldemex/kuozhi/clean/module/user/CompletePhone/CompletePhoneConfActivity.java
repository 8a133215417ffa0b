/*
 * Confirms the phone typed in the first step. The FindPasswordSmsCodeBean from the intent supplies
 * the number shown and sent, and its verified_token goes with the code. The resend wait starts as
 * soon as the screen is created. onClick sorts clicks by view id: back finishes, tv_send asks for
 * a new code, and any other id counts as confirm, which needs a code, a password and the agreement
 * ticked before changePassword is called. Presenter results come back through sendSMSSuccess,
 * changePasswordSuccess and setError, and each shows a toast.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;

import java.util.HashMap;

/**
 * Complete the phone, step 2: the SMS code sent to the number confirms it as the user's phone,
 * with the password the user sets.
 */
public class CompletePhoneConfActivity extends ToolbarBaseActivity<CompletePhoneConfContract.Presenter> implements CompletePhoneConfContract.View {
    /**
     * Extra key for the bean; launch writes it and onCreate reads it.
     */
    private static final String SMS = "sms";

    TextView tvShow;
    ESClearEditText etPwd;
    ESClearEditText etAuth;
    TextView tvSend;
    TextView tvConfirm;
    TextView tvInfo;
    TextView tvTime;
    AppCompatCheckBox cbProtocol;
    TextView tvProtocol;
    AppCompatCheckBox cbPwdSwitch;
    /**
     * Replaced by the bean of each resent code, so a confirm always sends the verified_token from
     * the latest send.
     */
    private FindPasswordSmsCodeBean mSms;

    public static void launch(Context context, FindPasswordSmsCodeBean sms) {
        context.startActivity(new Intent(context, CompletePhoneConfActivity.class).putExtra(SMS, sms));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);
        mSms = (FindPasswordSmsCodeBean) getIntent().getSerializableExtra(SMS);
        tvInfo.setText(R.string.complete_phone);
        tvShow.setText(getString(R.string.sms_code_sent_to, mSms.mobile));
        tvProtocol.setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("ServiceAgreementActivity", this, null));
        AccountViews.switchPassword(cbPwdSwitch, etPwd);
        mPresenter = new CompletePhoneConfPresenter(this);
        // The wait starts at once because step 1 had already sent a code before opening this
        // screen.
        AccountViews.countDown(tvTime, tvSend);
    }

    public void onClick(View v) {
        // A resend sends this map with only mobile in it; the confirm branch adds sms_code,
        // verified_token and password to the same map.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mSms.mobile);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send) {
            mPresenter.sendSMS(params);
        } else if (TextUtils.isEmpty(etAuth.getText().toString().trim()) || TextUtils.isEmpty(etPwd.getText())) {
            showToast(R.string.register_confirm_empty);
        } else if (!cbProtocol.isChecked()) {
            showToast(R.string.register_protocol_unchecked);
        } else {
            params.put("sms_code", etAuth.getText().toString().trim());
            params.put("verified_token", mSms.verified_token);
            params.put("password", etPwd.getText().toString());
            mPresenter.changePassword(params);
        }
    }

    @Override
    public void sendSMSSuccess(FindPasswordSmsCodeBean findPasswordSmsCodeBean) {
        mSms = findPasswordSmsCodeBean;
        showToast(R.string.sms_send_success);
        // Each successful resend restarts the 60-second wait, keeping tv_send disabled until it
        // ends.
        AccountViews.countDown(tvTime, tvSend);
    }

    @Override
    public void changePasswordSuccess(Boolean result) {
        showToast(R.string.complete_phone_success);
        finish();
    }

    @Override
    public void setError(ErrorResult.Error error) {
        showToast(error.message);
    }
}
