/*
 * Copies views from a root view into fields of RegisterConfirmActivity by resource id, and routes
 * clicks on the send-code view to the activity's onClick. The constructor fills every field at
 * once, and unbind() later sets them back to null and removes the listener. unbind() must follow a
 * constructor call and may run only once per binding. The tv_send view is the only one with a
 * listener, so it is the only view kept in this binding.
 */
package com.weldemex.kuozhi.clean.module.user.register;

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

public class RegisterConfirmActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind(); null means the bindings have already been cleared.
     */
    private RegisterConfirmActivity target;

    /**
     * Kept here as well as in the activity's field, so that unbind() can remove the listener after
     * it has nulled that field.
     */
    private View tvSendView;

    @UiThread
    public RegisterConfirmActivity_ViewBinding(RegisterConfirmActivity target) {
        // Uses the window's decor view as the root for lookups, so the activity's content view
        // must be set before this runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterConfirmActivity_ViewBinding(final RegisterConfirmActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type; the
        // quoted string names the field in that error.
        target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'tvShow'", TextView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", ESClearEditText.class);
        target.etAuth = Utils.findRequiredViewAsType(source, R.id.et_auth, "field 'etAuth'", ESClearEditText.class);
        View view;
        // Looked up once as a plain View, so the same instance is both cast into the field and
        // given the listener.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        tvSendView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not request two
        // SMS codes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", AppCompatCheckBox.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        // The field names differ from their ids here: tvTitle reads tv_info and tvTime reads
        // tv_show_time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvTime'", TextView.class);
        target.cbPwdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_pwd_switch, "field 'cbPwdSwitch'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterConfirmActivity target = this.target;
        // A second unbind() call fails here instead of touching an activity whose fields are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvShow = null;
        target.etPwd = null;
        target.etAuth = null;
        target.tvSend = null;
        target.cbProtocol = null;
        target.tvProtocol = null;
        target.tvConfirm = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.cbPwdSwitch = null;

        // Removing the listener drops the anonymous class's captured reference to the activity
        // held by the view.
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
