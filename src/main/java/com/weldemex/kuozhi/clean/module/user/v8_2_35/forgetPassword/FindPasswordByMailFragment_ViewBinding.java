/*
 * Copies a submit view, a password field and a show/hide checkbox from a given root view into
 * FindPasswordByMailFragment's fields. unbind() sets them back to null. No listeners are attached,
 * so unbind() only clears references.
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

public class FindPasswordByMailFragment_ViewBinding implements Unbinder {
    private FindPasswordByMailFragment target;

    @UiThread
    public FindPasswordByMailFragment_ViewBinding(FindPasswordByMailFragment target, View source) {
        this.target = target;

        // Throws if tv_submit is missing from the root or is not a TextView.
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        target.etResetPassword = Utils.findRequiredViewAsType(source, R.id.et_reset_password, "field 'etResetPassword'", ESClearEditText.class);
        target.cbShowOrHidePassword = Utils.findRequiredViewAsType(source, R.id.cb_show_or_hide_password, "field 'cbShowOrHidePassword'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPasswordByMailFragment target = this.target;
        // Rejects a second unbind() once the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its views when the view tree is destroyed.
        target.tvSubmit = null;
        target.etResetPassword = null;
        target.cbShowOrHidePassword = null;
    }
}
