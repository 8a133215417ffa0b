package com.baijiayun.glide;

import android.view.View;

import com.bumptech.glide.RequestManager;

/**
 * The SDK's relocated name of Glide: hands on to the served Glide.
 */
public class Glide {

    public static RequestManager with(View view) {
        return com.bumptech.glide.Glide.with(view);
    }
}
