/*
 * Binds the views of a CompletePhoneConfActivity to its fields and routes clicks on the send,
 * confirm and back views to the activity's single onClick. The constructor looks each view up by
 * id in a source view, casts it, stores it on the target and, for clickable views, keeps its own
 * reference and installs a debouncing listener. unbind clears the target's fields and detaches
 * those listeners, and works only once per binding.
 */
package com.weldemex.kuozhi.clean.module.user.CompletePhone;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;

public class CompletePhoneConfActivity_ViewBinding implements Unbinder {
  private CompletePhoneConfActivity target;

  /**
   * Clickable views are held here so unbind can still reach them after the target's fields are
   * nulled.
   */
  private View view7f0b08f6;

  private View view7f0b081a;

  private View view7f0b03da;

  /**
   * Binds against the window's decor view, so the activity's content must already be set or the
   * required lookups fail.
   */
  @UiThread
  public CompletePhoneConfActivity_ViewBinding(CompletePhoneConfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompletePhoneConfActivity_ViewBinding(final CompletePhoneConfActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'tvShow'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", ESClearEditText.class);
    target.etAuth = Utils.findRequiredViewAsType(source, R.id.et_auth, "field 'etAuth'", ESClearEditText.class);
    // Found as a plain View first because the same instance is both cast into tvSend and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    view7f0b08f6 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a burst of taps
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view7f0b081a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvTime'", TextView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", AppCompatCheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.cbPwdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_pwd_switch, "field 'cbPwdSwitch'", AppCompatCheckBox.class);
    // The back view has no field on the activity; it shares onClick with send and confirm, so
    // onClick must tell them apart by the View passed in.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0b03da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletePhoneConfActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShow = null;
    target.etPwd = null;
    target.etAuth = null;
    target.tvSend = null;
    target.tvConfirm = null;
    target.tvInfo = null;
    target.tvTime = null;
    target.cbProtocol = null;
    target.tvProtocol = null;
    target.cbPwdSwitch = null;

    // Removing the listeners drops the views' hold on the anonymous listeners, which capture the
    // activity.
    view7f0b08f6.setOnClickListener(null);
    view7f0b08f6 = null;
    view7f0b081a.setOnClickListener(null);
    view7f0b081a = null;
    view7f0b03da.setOnClickListener(null);
    view7f0b03da = null;
  }
}
