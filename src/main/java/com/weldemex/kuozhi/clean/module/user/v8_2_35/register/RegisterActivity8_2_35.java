/*
 * First screen of both registration and password reset, selected by the "activity_type" extra. In
 * register mode a phone number goes to the presenter, which sends the SMS code; on success the
 * screen is replaced by the confirm step. In reset mode the account text decides between the phone
 * and mail fragments, which are placed below the field. The field is then locked so the account
 * cannot change under the fragment.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.v8_2_35.forgetPassword.FindPasswordByMailFragment;
import com.weldemex.kuozhi.clean.module.user.v8_2_35.forgetPassword.FindPasswordByPhoneFragment;

import utils.RegexUtils;

/**
 * Register or reset, step 1, for school servers older than 8.2.35: "register" sends the SMS code
 * to the number and goes on to RegisterConfirmActivity8_2_35; "reset" goes on below the account,
 * by phone or by mail.
 */
public class RegisterActivity8_2_35 extends ToolbarBaseActivity<RegisterContract8_2_35.Presenter> implements RegisterContract8_2_35.View {
    /**
     * Intent extra key. Only the exact value "register" selects register mode.
     */
    private static final String ACTIVITY_TYPE = "activity_type";

    EditText etAccount;
    TextView tvNext;
    private boolean mRegister;

    public static void launch(Context context, String activityType) {
        Intent intent = new Intent(context, RegisterActivity8_2_35.class);
        intent.putExtra(ACTIVITY_TYPE, activityType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Calling equals on the literal makes a missing extra (null) count as reset mode, not a
        // crash.
        mRegister = "register".equals(getIntent().getStringExtra(ACTIVITY_TYPE));
        etAccount = findViewById(R.id.et_phone_num);
        tvNext = findViewById(R.id.tv_next);
        ((TextView) findViewById(R.id.tv_info)).setText(mRegister ? R.string.reg_account_reg : R.string.find_password);
        etAccount.setHint(mRegister ? R.string.reg_phone_hint : R.string.input_phone_or_mail);
        tvNext.setOnClickListener(v -> next());
        mPresenter = new RegisterPresenter8_2_35(this);
    }

    private void next() {
        String account = etAccount.getText().toString().trim();
        if (mRegister && RegexUtils.isMobileSimple(account)) {
            mPresenter.sendRegisterSMS(account);
        } else if (mRegister) {
            showToast(R.string.register_error);
        } else if (RegexUtils.isMobileSimple(account)) {
            showFindPassword(FindPasswordByPhoneFragment.newInstance(account));
        } else if (RegexUtils.isEmail(account)) {
            showFindPassword(FindPasswordByMailFragment.newInstance(account));
        } else {
            showToast(R.string.phone_or_mail_format_error);
        }
    }

    /**
     * Disabling the field and hiding Next keeps the account fixed once a fragment has taken it.
     * Using replace means at most one fragment sits in fl_find_password.
     */
    private void showFindPassword(Fragment fragment) {
        etAccount.setEnabled(false);
        tvNext.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_find_password, fragment).commit();
    }

    @Override
    public void sendSmsSuccess(MsgCode msgCode) {
        // The number is read again from the field and trimmed the same way as in next(). Calling
        // finish drops this step, so back from the confirm screen does not return here.
        RegisterConfirmActivity8_2_35.launch(this, etAccount.getText().toString().trim());
        finish();
    }

    @Override
    public void sendSmsError(ErrorResult.Error error) {
        showToast(error.message);
    }
}
