package com.weldemex.kuozhi.v3.view.qr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over the camera picture that the QR code is held in.
 */
public class ESViewfinderView extends View {

    public ESViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
