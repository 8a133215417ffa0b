package com.weldemex.kuozhi.imserver.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat module's name for the icon-font view: the same view.
 */
public class ESNewIconView extends com.weldemex.kuozhi.clean.widget.ESNewIconView {

    public ESNewIconView(Context context) {
        super(context);
    }

    public ESNewIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
