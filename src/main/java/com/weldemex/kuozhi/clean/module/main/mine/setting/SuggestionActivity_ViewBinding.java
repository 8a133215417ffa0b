/*
 * Wires a SuggestionActivity's feedback form views into its fields and sends clicks on the submit
 * button and the back icon to the activity's onClick. Unbind undoes that wiring. The one-argument
 * constructor looks the views up under the window's decor view. Unbind can succeed only once,
 * because a second call throws.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
    private SuggestionActivity target;
    /**
     * Keeps the submit view so that unbind can remove its listener, since the activity field is
     * nulled first.
     */
    private View view2131231218;
    private View view2131230983;

    @UiThread
    public SuggestionActivity_ViewBinding(SuggestionActivity target) {
        // Uses the window's decor view as the search root, so the activity's window must already
        // exist.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent or the view has another type, and the quoted text names the
        // field in that error.
        target.mInfoEdt = Utils.findRequiredViewAsType(source, R.id.suggestion_info_edt, "field 'mInfoEdt'", EditText.class);
        target.mContactEdt = Utils.findRequiredViewAsType(source, R.id.suggestion_contact_edt, "field 'mContactEdt'", EditText.class);
        target.mFixRadioGroup = Utils.findRequiredViewAsType(source, R.id.suggestion_fix_group, "field 'mFixRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.suggestion_submit, "field 'mSubmitBtn' and method 'onClick'");
        target.mSubmitBtn = view;
        view2131231218 = view;
        // The debouncing listener ignores rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view2131230983 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestionActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInfoEdt = null;
        target.mContactEdt = null;
        target.mFixRadioGroup = null;
        target.mSubmitBtn = null;

        // Clearing the listeners stops the views from holding a reference to the activity after
        // unbind.
        view2131231218.setOnClickListener(null);
        view2131231218 = null;
        view2131230983.setOnClickListener(null);
        view2131230983 = null;
    }
}
