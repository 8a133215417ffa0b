package com.baijiayun.photoview;

import android.view.View;

/** Told of a single tap on a picture, at (x, y) in the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
