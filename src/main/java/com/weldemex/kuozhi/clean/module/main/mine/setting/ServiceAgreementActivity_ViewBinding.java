/*
 * Binds ServiceAgreementActivity's WebView field and sends debounced back-button clicks to its
 * no-argument OnClick, then reverses both in unbind. A second call to unbind throws
 * IllegalStateException.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;

public class ServiceAgreementActivity_ViewBinding implements Unbinder {

    private ServiceAgreementActivity target;
    private View ivBackView;

    @UiThread
    public ServiceAgreementActivity_ViewBinding(ServiceAgreementActivity target) {
        // The decor view is the search root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceAgreementActivity_ViewBinding(final ServiceAgreementActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException when web_view is missing from the layout or is not a
        // WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // OnClick takes no view, so the clicked view passed in is not used.
                target.OnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceAgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;

        // The back view is kept only so that its listener can be removed here.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
