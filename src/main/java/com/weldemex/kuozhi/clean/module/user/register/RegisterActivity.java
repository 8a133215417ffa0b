/*
 * Drives the screen where a user enters a phone number or mail address to start registration or a
 * password reset, picked by the activity_type extra ("register" or "reset"). A throttled tap on
 * the next button checks the trimmed input and hands it to the presenter, which answers through
 * the View callbacks below. SMS success forwards the sms token to RegisterConfirmActivity, and
 * mail success shows a dialog that leads to the login plugin. Some error codes open
 * CaptchaValidateDialog and repeat the same request with the token that dialog returns.
 */
package com.weldemex.kuozhi.clean.module.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.user.captcha.CaptchaValidateDialog;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.util.InputUtils;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import utils.RegexUtils;
import utils.ToastUtils;

public class RegisterActivity extends ToolbarBaseActivity<RegisterContract.Presenter> implements RegisterContract.View {

    /**
     * Extra key read in initView. A value other than "reset" or "register" keeps the layout's own
     * labels, and taps then pass the empty checks but send nothing.
     */
    public static final String ACTIVITY_TYPE = "activity_type";

    @BindView(R.id.et_phone_num)
    ESClearEditText etAccount;
    @BindView(R.id.tv_next)
    TextView      tvNext;
    @BindView(R.id.tv_info)
    TextView      tvInfo;

    /**
     * Set once in initView. The captcha retry callback also reads it to choose which SMS request
     * to repeat.
     */
    private String mActivityType;

    public static void launch(Context context, String activityType) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(ACTIVITY_TYPE, activityType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        mPresenter = new RegisterPresenter(this);
    }

    private void initView() {
        mActivityType = getIntent().getStringExtra(ACTIVITY_TYPE);
        InputUtils.showKeyBoard(etAccount, mContext);
        etAccount.addTextChangedListener(mTextChangeListener);
        if ("reset".equals(mActivityType)) {
            tvInfo.setText(R.string.find_password);
            etAccount.setHint(R.string.input_phone_or_mail);
        } else if ("register".equals(mActivityType)) {
            tvInfo.setText(R.string.reg_account_reg);
            etAccount.setHint(R.string.reg_phone_hint);
        }

        // throttleFirst passes the first tap and drops further taps for 3 seconds, so quick
        // repeats do not send duplicate requests.
        RxView.clicks(tvNext)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new SubscriberProcessor<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        // An empty field returns with no message. A field holding only spaces gets
                        // past here and is caught by the toast check below.
                        if (etAccount.length() == 0) {
                            return;
                        }
                        if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
                            ToastUtils.showLong(getString(R.string.complete_phone_empty));
                            return;
                        }
                        // The trimmed value is used for the format check. The requests send
                        // getEtAccount(), which is trimmed the same way.
                        String value = etAccount.getText().toString().trim();
                        // Reset mode accepts mail or mobile in the same field. Mail is tested
                        // first, so input that matches both patterns goes the mail way.
                        if ("reset".equals(mActivityType)) {
                            if (RegexUtils.isEmail(value)) {
                                // Captcha retries in the error handlers call these same methods
                                // again, passing the token from the dialog.
                                apiSendResetPasswordByMail("");
                            } else if (RegexUtils.isMobileSimple(value)) {
                                apiSendResetPasswordBySMS("");
                            } else {
                                Toast.makeText(mContext, getString(R.string.phone_or_mail_format_error), Toast.LENGTH_LONG).show();
                            }
                        } else if ("register".equals(mActivityType)) {
                            if (RegexUtils.isMobileSimple(value)) {
                                apiSendRegisterSMS("");
                            } else {
                                ToastUtils.showLong(getString(R.string.register_error));
                            }
                        }
                    }
                });
    }

    private void apiSendRegisterSMS(String captchaToken) {
        mPresenter.sendRegisterSMS(getEtAccount(), captchaToken);
    }


    private void apiSendResetPasswordBySMS(String captchaToken) {
        mPresenter.sendResetPasswordBySMS(getEtAccount(), captchaToken);
    }

    private void apiSendResetPasswordByMail(String captchaToken) {
        mPresenter.sendResetPasswordByMail(getEtAccount(), captchaToken);
    }

    /**
     * Goes on only when the response has an smsToken field; otherwise nothing visible happens. The
     * type from the presenter is passed on unchanged as the "type" entry.
     */
    @Override
    public void sendSmsSuccess(String type, String captchaToken, JsonObject smsJsonObj) {
        if (smsJsonObj != null && smsJsonObj.has("smsToken")) {
            String smsToken = smsJsonObj.get("smsToken").getAsString();
            ToastUtils.show(this, getString(R.string.sms_send_success));
            registerOrReset(smsToken, type, captchaToken);
        }
    }

    @Override
    public void sendSmsError(String type, ErrorResult.Error error) {
        // The code is matched against fixed values: 4030107 offers login or editing the number,
        // the three 403030x codes open the captcha dialog, and any other code shows the server's
        // message.
        switch (error.code) {
            case 4030107:
                showDialog();
                break;
            case 4030301:
            case 4030302:
            case 4030303:
                CaptchaValidateDialog validateDialog = CaptchaValidateDialog.newInstance(type);
                // When the dialog closes with a token, the SMS request for the current mode is
                // sent again. Mail retries are handled separately in sendMailError.
                validateDialog.setDismissListener(captchaToken -> {
                    if ("reset".equals(mActivityType)) {
                        apiSendResetPasswordBySMS(captchaToken);
                    } else if ("register".equals(mActivityType)) {
                        apiSendRegisterSMS(captchaToken);
                    }
                });
                validateDialog.show(getSupportFragmentManager(), "CaptchaValidateDialog");
                break;
            default:
                ToastUtils.show(this, error.message);
                break;
        }
    }

    @Override
    public void sendMailSuccess(User user) {
        if (user != null) {
            // Shown only for a non-null user. Confirming opens the login plugin with the trimmed
            // account prefilled, and the flags clear the activities above it.
            ESAlertDialog.newInstance(null, "请前往邮箱验证信息，验证成功即可登录", "确认", null)
                    .setConfirmListener(dialog -> {
                        dialog.dismiss();
                        CoreEngine.create(mContext)
                                .runNormalPlugin("LoginActivity", getApplicationContext(),
                                        intent -> intent.putExtra("find_password_account", getEtAccount()),
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }).show(getSupportFragmentManager(), "ESAlertDialog");
        }
    }

    @Override
    public void sendMailError(ErrorResult.Error error) {
        switch (error.code) {
            case 4030301:
            case 4030302:
            case 4030303:
                // Uses the fixed type "mobile_reset_password" instead of one from the presenter,
                // and the retry always goes to the mail request.
                CaptchaValidateDialog validateDialog = CaptchaValidateDialog.newInstance("mobile_reset_password");
                validateDialog.setDismissListener(captchaToken -> {
                    apiSendResetPasswordByMail(captchaToken);
                });
                validateDialog.show(getSupportFragmentManager(), "CaptchaValidateDialog");
                break;
            default:
                ToastUtils.show(this, error.message);
                break;
        }
    }

    /**
     * Packs the values for RegisterConfirmActivity. num is the trimmed account, type comes from
     * the presenter callback, and drag_captcha_token is the token of the request that succeeded.
     */
    private void registerOrReset(String smsToken, String from, String captchaToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("num", getEtAccount());
        map.put("type", from);
        map.put("sms_token", smsToken);
        map.put("drag_captcha_token", captchaToken);
        RegisterConfirmActivity.launch(this, map);
    }

    /**
     * Only afterTextChanged acts. The next button dims to 0.6 alpha when the field is empty and
     * returns to 1.0 otherwise, but it stays clickable; onNext's empty check handles those taps.
     * Spaces count toward the length, so "  " shows full alpha.
     */
    TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                tvNext.setAlpha(1.0f);
            } else {
                tvNext.setAlpha(0.6f);
            }
        }
    };

    /**
     * Confirm opens LoginActivity directly with the trimmed account. Cancel only shows a hint
     * toast and keeps this screen so the number can be changed.
     */
    private void showDialog() {
        ESAlertDialog.newInstance(null,
                getString(R.string.register_hint),
                getString(R.string.register_login),
                getString(R.string.register_cancel))
                .setConfirmListener(dialog -> {
                    dialog.dismiss();
                    Intent it = new Intent(this, LoginActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This account is trimmed, as is the one the mail path passes.
                    it.putExtra("find_password_account", etAccount.getText().toString().trim());
                    startActivity(it);
                })
                .setCancelListener(dialog -> {
                    ToastUtils.showLong(getString(R.string.register_modify_phone));
                    dialog.dismiss();
                }).show(getSupportFragmentManager(), "ESAlertDialog");
    }

    /**
     * Returns the text with the spaces around it removed.
     */
    private String getEtAccount() {
        return etAccount.getText().toString().trim();
    }
}
