/*
 * Shows a document task in the web view inherited from TextLessonFragment: it loads mContent as a
 * URL with a client_type=android parameter added and switches the page to the normal layout
 * algorithm.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.doc;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.clean.module.course.tasks.text.TextLessonFragment;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class DocumentLessonFragment extends TextLessonFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parameter is joined with "&", so it only forms a separate query parameter when
        // mContent already has a query string.
        mLessonWebview.loadUrl(mContent + "&client_type=android");
    }

    @Override
    protected void initWebViewSetting(WebView view) {
        super.initWebViewSetting(view);
        // Runs after the parent's setup, so NORMAL replaces any layout algorithm the parent set.
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    }
}
