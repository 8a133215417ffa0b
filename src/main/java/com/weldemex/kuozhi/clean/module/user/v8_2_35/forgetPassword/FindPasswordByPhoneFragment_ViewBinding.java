/*
 * Wires a FindPasswordByPhoneFragment's seven view fields to views found by resource ID under a
 * given root view, using ButterKnife's helpers. The constructor fills the fields on the UI thread.
 * unbind() later nulls them once, so construction must come first and unbind at most once.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.forgetPassword;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;

public class FindPasswordByPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null means the bindings are cleared.
   */
  private FindPasswordByPhoneFragment target;

  @UiThread
  public FindPasswordByPhoneFragment_ViewBinding(FindPasswordByPhoneFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.tvPhoneSmsCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_sms_code, "field 'tvPhoneSmsCodeHint'", TextView.class);
    // IDs and field names need not match: et_phone_code fills etSmsCode.
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'etSmsCode'", ESClearEditText.class);
    target.etResetPassword = Utils.findRequiredViewAsType(source, R.id.et_reset_password, "field 'etResetPassword'", ESClearEditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.cbShowOrHidePassword = Utils.findRequiredViewAsType(source, R.id.cb_show_or_hide_password, "field 'cbShowOrHidePassword'", CheckBox.class);
    target.tvPhoneCodeTimer = Utils.findRequiredViewAsType(source, R.id.tv_code_timer, "field 'tvPhoneCodeTimer'", TextView.class);
    target.tvRetrievePhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_retrieve_phone_code, "field 'tvRetrievePhoneCode'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FindPasswordByPhoneFragment target = this.target;
    // A second unbind call throws instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneSmsCodeHint = null;
    target.etSmsCode = null;
    target.etResetPassword = null;
    target.tvSubmit = null;
    target.cbShowOrHidePassword = null;
    target.tvPhoneCodeTimer = null;
    target.tvRetrievePhoneCode = null;
  }
}
