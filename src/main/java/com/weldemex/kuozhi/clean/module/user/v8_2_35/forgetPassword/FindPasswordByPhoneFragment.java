/*
 * Handles reset by phone in three steps: request an SMS code, keep the verified_token the server
 * returns, then send the number, code, token and new password together. A
 * CompletePhoneConfPresenter does the network work and reports back through sendSMSSuccess,
 * changePasswordSuccess or setError. A code is requested as soon as the view is created, and again
 * on each retrieve click.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.forgetPassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.clean.module.user.CompletePhone.CompletePhoneConfContract;
import com.weldemex.kuozhi.clean.module.user.CompletePhone.CompletePhoneConfPresenter;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;

import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Forgotten password by phone (school servers older than 8.2.35): an SMS code goes to the number
 * ("phone"); that code and a new password reset it, and login opens with the number filled in.
 */
public class FindPasswordByPhoneFragment extends BaseFragment<CompletePhoneConfContract.Presenter> implements CompletePhoneConfContract.View {
    /**
     * Argument key. onViewCreated copies its value into mPhone.
     */
    private static final String PHONE = "phone";

    TextView tvPhoneSmsCodeHint;
    ESClearEditText etSmsCode;
    ESClearEditText etResetPassword;
    TextView tvSubmit;
    CheckBox cbShowOrHidePassword;
    TextView tvPhoneCodeTimer;
    TextView tvRetrievePhoneCode;
    private String mPhone;
    /**
     * Stays null until the first sendSMSSuccess, and each later success replaces it. A submit
     * before then puts a null "verified_token" into the map, which HashMap allows.
     */
    private String mVerifiedToken;

    public static FindPasswordByPhoneFragment newInstance(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE, phone);
        FindPasswordByPhoneFragment fragment = new FindPasswordByPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_password_by_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mPhone = getArguments().getString(PHONE);
        AccountViews.switchPassword(cbShowOrHidePassword, etResetPassword);
        tvRetrievePhoneCode.setOnClickListener(v -> sendSms());
        tvSubmit.setOnClickListener(v -> submit());
        // The presenter must exist before sendSms on the next line, because sendSms calls
        // mPresenter directly.
        mPresenter = new CompletePhoneConfPresenter(this);
        // A code is requested on every view creation, so recreating the view also sends a new SMS.
        sendSms();
    }

    private void sendSms() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        mPresenter.sendSMS(params);
    }

    private void submit() {
        // The code is trimmed but the password is not, so spaces around the password are sent as
        // typed.
        String code = etSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(etResetPassword.getText())) {
            showToast(R.string.register_confirm_empty);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        params.put("sms_code", code);
        // The token must come from the same SMS request as the code typed. After a resend, only
        // the newest code matches the stored token.
        params.put("verified_token", mVerifiedToken);
        params.put("password", etResetPassword.getText().toString());
        mPresenter.changePassword(params);
    }

    @Override
    public void sendSMSSuccess(FindPasswordSmsCodeBean findPasswordSmsCodeBean) {
        // This token is saved for submit, and the hint and countdown start only after the send has
        // succeeded.
        mVerifiedToken = findPasswordSmsCodeBean.verified_token;
        tvPhoneSmsCodeHint.setText(getString(R.string.sms_code_sent_to, mPhone));
        AccountViews.countDown(tvPhoneCodeTimer, tvRetrievePhoneCode);
    }

    @Override
    public void changePasswordSuccess(Boolean result) {
        showToast(R.string.reset_password_success);
        // Login opens with the phone number filled in. This fragment does not close its host here.
        LoginActivity.launch(getContext(), mPhone);
    }

    @Override
    public void setError(ErrorResult.Error error) {
        // Both a failed SMS request and a failed password change end up here as a toast.
        showToast(error.message);
    }
}
