/*
 * Stand-in for Tencent's X5 web view (not served): a view that holds Android's WebView and hands
 * the page to it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mView;

    public WebView(Context context) {
        super(context);
        mView = new android.webkit.WebView(context);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(mView.getSettings());
    }

    public void loadUrl(String url) {
        mView.loadUrl(url);
    }

    /** The view that shows the page. */
    public View getView() {
        return mView;
    }
}
