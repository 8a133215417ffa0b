/*
 * Renders an HTML string from the intent in the layout's WebView, below a toolbar titled from the
 * intent.
 */
package com.weldemex.kuozhi.clean.module.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;

/**
 * Shows a text (extra "content") as a page, under its title (extra "title").
 */
public class WebViewDataActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or wv_content would not be found.
        setContentView(R.layout.activity_web_view_data);
        setToolbarTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.wv_content))
                .loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
    }
}
