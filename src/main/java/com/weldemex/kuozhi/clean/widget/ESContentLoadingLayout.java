/*
 * Adds a default ProgressBar centred in the constructor; children from a layout file are added
 * after it, so they are drawn over the spinner.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers a page with a spinner while its content loads.
 */
public class ESContentLoadingLayout extends FrameLayout {

    public ESContentLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
