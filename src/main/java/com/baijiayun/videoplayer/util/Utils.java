package com.baijiayun.videoplayer.util;

import android.content.Context;

import java.util.UUID;

public class Utils {

    /** A new id for one play of a video, sent with its stream request and its statistics. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
