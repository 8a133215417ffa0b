/*
 * Wires the registration confirm activity's views to its fields, and sends clicks on the send,
 * confirm and back views to the activity's single onClick method. unbind reverses all of that. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each view by id in source, and ButterKnife's Utils throws if a view is missing or has the wrong
 * type. References to the three clickable views are kept in fields so that unbind can detach their
 * listeners. unbind must run at most once per binding, because a second call throws.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;

public class RegisterConfirmActivity8_2_35_ViewBinding implements Unbinder {
  private RegisterConfirmActivity8_2_35 target;

  private View tvSendView;

  private View tvConfirmView;

  private View ivBackView;

  @UiThread
  public RegisterConfirmActivity8_2_35_ViewBinding(RegisterConfirmActivity8_2_35 target) {
    // The decor view is the root of the whole window, so every id in the activity's content layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterConfirmActivity8_2_35_ViewBinding(final RegisterConfirmActivity8_2_35 target,
      View source) {
    this.target = target;

    // One local variable is reused for each clickable view: it is found, cast into the target
    // field, stored for unbind, and then given its listener.
    View view;
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'tvShow'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", ESClearEditText.class);
    target.etAuth = Utils.findRequiredViewAsType(source, R.id.et_auth, "field 'etAuth'", ESClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    // Kept as a plain View so that unbind can clear the listener even after the target's field has
    // been nulled.
    tvSendView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled on the main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this one handler, so the activity must tell them apart
        // from the View passed in.
        target.onClick(p0);
      }
    });
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", AppCompatCheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.cbPwdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_pwd_switch, "field 'cbPwdSwitch'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterConfirmActivity8_2_35 target = this.target;
    // A null target marks the binding as already cleared, which is why a repeat unbind fails here
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the binding no longer holds the activity.
    this.target = null;

    target.tvShow = null;
    target.etPwd = null;
    target.etAuth = null;
    target.tvSend = null;
    target.cbProtocol = null;
    target.tvProtocol = null;
    target.cbPwdSwitch = null;
    target.tvConfirm = null;
    target.ivBack = null;
    target.tvTime = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
