package com.weldemex.kuozhi.clean.widget.component;

import android.content.Context;
import android.widget.TextView;

import com.weldemex.kuozhi.clean.utils.html.EduImageGetterHandler;

/**
 * The images of HTML shown in a TextView, under the name the task screens use.
 */
public class ESImageGetter extends EduImageGetterHandler {

    public ESImageGetter(Context context, TextView textView) {
        super(context, textView);
    }
}
