/*
 * Shows the privacy policy in a WebView under a toolbar titled with the privacy_policy string.
 * onCreate sets the layout, and initView loads the page from initWebviewUrl, which joins the fixed
 * KUOZHI_URL with the policy path. onDestroy tears down the WebView. tvTitle is set in
 * getCustomToolbar and must exist before initView runs.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

public class PrivacyPolicyActivity extends ToolbarBaseActivity {
    private final String KUOZHI_URL = "https://school.example";
    private TextView tvTitle;

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    private void initView() {
        // tvTitle comes from getCustomToolbar, not from the view binding.
        tvTitle.setText(getString(R.string.privacy_policy));
        //设置是否可用JS
        WebSettings webSettings = webView.getSettings();
        // With JavaScript off, the page is rendered as static content. utf-8 is used only when the
        // response declares no encoding.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl(initWebviewUrl());
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        return view;
    }

    @OnClick(R.id.iv_back)
    public void OnClick() {
        finish();
    }

    protected String getCustomUrl() {
        return  WeldemexApp.app.host + "/mapi_v2/School/getPrivacyPolicy";
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check, together with setting webView to null afterwards, turns any repeat pass
        // into a no-op. Child views are removed before the WebView is destroyed.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    protected String initWebviewUrl(){
        // Returns KUOZHI_URL followed directly by the path. Because this method is protected, a
        // subclass can override it to load a different page.
        return KUOZHI_URL + "/mapi_v2/School/getPrivacyPolicy";
    }


}
