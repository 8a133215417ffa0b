package com.baijiayun.videoplayer.log;

import android.util.Log;

import com.baijiayun.BJYPlayerSDK;

/**
 * The player's log: debug lines only in develop mode.
 */
public class BJLog {

    public static void d(String tag, String msg) {
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
