package com.baijiayun.photoview;

import android.view.View;

/** Told of a double tap on a picture, at (x, y) in the view. */
public interface OnDoubleTapListener {
    void onDoubleTap(View view, float x, float y);
}
