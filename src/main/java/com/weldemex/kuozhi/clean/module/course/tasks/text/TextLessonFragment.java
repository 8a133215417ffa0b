/*
 * Shows a task's page in a WebView that is built in code and returned as the fragment's whole
 * view. The CONTENT argument is read in onCreate, before the view exists, and onViewCreated then
 * applies initWebViewSetting, which subclasses can override or extend.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * A task's page in a web view that fills the fragment: mContent is the argument CONTENT, which a
 * subclass loads; initWebViewSetting sets the view up before.
 */
public class TextLessonFragment extends Fragment {
    public static final String CONTENT = "content";

    protected WebView mLessonWebview;
    protected String mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContent is null when the fragment has no arguments or no CONTENT entry.
        mContent = getArguments() == null ? null : getArguments().getString(CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, so mLessonWebview always refers to
        // the current one.
        mLessonWebview = new WebView(getContext());
        return mLessonWebview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebViewSetting(mLessonWebview);
    }

    protected void initWebViewSetting(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        // SINGLE_COLUMN lays the content out in one column the width of the view.
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
}
