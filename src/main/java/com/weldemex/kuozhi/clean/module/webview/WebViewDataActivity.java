package com.weldemex.kuozhi.clean.module.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;

/**
 * Shows a text (extra content) as a page, under a title (extra title).
 */
public class WebViewDataActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setToolbarTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.loadDataWithBaseURL(null, TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("content"))),
                "text/html", "utf-8", null);
    }
}
