package com.weldemex.kuozhi.imserver.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a message's sending status (e.g. that it failed).
 */
public class MessageStatusView extends AppCompatTextView {

    public MessageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
