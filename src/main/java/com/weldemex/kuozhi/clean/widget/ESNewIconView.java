/*
 * All three constructors lead into the third, which loads the icon font from assets once per
 * process into a static field and sets it on every new view.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in the app's icon font (assets/iconfont.ttf): its text is the icon.
 */
public class ESNewIconView extends AppCompatTextView {
    /**
     * Null until the first view is built; later views reuse it instead of reading the asset again.
     */
    private static Typeface sIconFont;

    public ESNewIconView(Context context) {
        this(context, null);
    }

    public ESNewIconView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's default TextView styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ESNewIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (sIconFont == null) {
            sIconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "iconfont.ttf");
        }
        setTypeface(sIconFont);
    }
}
