/*
 * Connects ProtocolActivity's rows and its extra view by resource id, and removes them in unbind.
 * Both rows and the back button are given debouncing listeners that call the activity's OnClick
 * with the clicked view, so OnClick can branch on the view's id. The views with listeners are also
 * kept in private fields so that unbind can detach those listeners. R.id.view is only stored,
 * because it has no click handling.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ProtocolActivity_ViewBinding implements Unbinder {

    private ProtocolActivity target;
    private View rlServiceAgreementView;
    private View rlPrivacyPolicyView;
    private View ivBackView;

    @UiThread
    public ProtocolActivity_ViewBinding(ProtocolActivity target) {
        // The decor view is the search root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException when rl_service_agreement is missing from the layout or is
        // not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.rl_service_agreement, "field 'rlServiceAgreement' and method 'OnClick'");
        target.rlServiceAgreement = Utils.castView(view, R.id.rl_service_agreement, "field 'rlServiceAgreement'", RelativeLayout.class);
        rlServiceAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "field 'rlPrivacyPolicy' and method 'OnClick'");
        target.rlPrivacyPolicy = Utils.castView(view, R.id.rl_privacy_policy, "field 'rlPrivacyPolicy'", RelativeLayout.class);
        rlPrivacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        // This view gets no listener, so unbind only clears the activity's field for it.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        // The back button is bound only for its click, and the view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProtocolActivity target = this.target;
        // Clearing target first makes any later call fail here, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlServiceAgreement = null;
        target.rlPrivacyPolicy = null;
        target.view = null;

        // Detaching the listeners breaks the link from the views to the activity through the
        // anonymous listener classes.
        rlServiceAgreementView.setOnClickListener(null);
        rlServiceAgreementView = null;
        rlPrivacyPolicyView.setOnClickListener(null);
        rlPrivacyPolicyView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
