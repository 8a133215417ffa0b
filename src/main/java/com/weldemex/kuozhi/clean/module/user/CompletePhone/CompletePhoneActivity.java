/*
 * Collects the phone number for completing an account's phone, reusing the register layout with
 * its info text replaced. The next button checks the trimmed input with RegexUtils.isMobileSimple
 * and, if it passes, asks CompletePhonePresenter to send an SMS code with a one-entry map holding
 * "mobile". When the presenter reports success through sendSMSSuccess, the returned
 * FindPasswordSmsCodeBean goes to CompletePhoneConfActivity and this screen finishes.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;

import java.util.HashMap;

import utils.RegexUtils;

/**
 * Complete the phone, step 1: a user who logged in without a confirmed phone gets an SMS code to
 * the number typed, then confirms it (CompletePhoneConfActivity).
 */
public class CompletePhoneActivity extends ToolbarBaseActivity<CompletePhoneContract.Presenter> implements CompletePhoneContract.View {
    private static final int SEND_CODE = 1;

    EditText etPhone;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CompletePhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.tv_info)).setText(R.string.complete_phone);
        etPhone = findViewById(R.id.et_phone_num);
        etPhone.setHint(R.string.reg_phone_hint);
        // The presenter is set before any click can reach the listener below, which calls
        // mPresenter.
        mPresenter = new CompletePhonePresenter(this);
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            // A number that fails the check stops here with a toast, so an empty or malformed
            // number never reaches the presenter.
            if (!RegexUtils.isMobileSimple(phone)) {
                showToast(R.string.complete_phone_empty);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            mPresenter.sendSMS(SEND_CODE, params);
        });
    }

    @Override
    public void sendSMSSuccess(int type, FindPasswordSmsCodeBean findPasswordSmsCodeBean) {
        CompletePhoneConfActivity.launch(this, findPasswordSmsCodeBean);
        // Finishing after the launch takes this step off the back stack, so back from the confirm
        // step does not return here.
        finish();
    }
}
