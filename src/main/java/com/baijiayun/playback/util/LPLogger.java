/*
 * Thin gate over android.util.Log: each method logs only while the static enable flag is true. The
 * flag starts false, so nothing is written until some code turns it on. All methods use the fixed
 * tag except the two-argument d.
 */
package com.baijiayun.playback.util;

import android.util.Log;

public class LPLogger {

    public static boolean enable = false;

    private static final String TAG = "LivePlayerCore";

    public static void d(String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The parameter TAG shadows the class constant, so this overload logs under the caller's tag.
     */
    public static void d(String TAG, String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (enable) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (enable) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void e(String msg, Exception e) {
        if (enable) {
            Log.e(TAG, msg, e);
        }
    }

    public static void w(String msg) {
        if (enable) {
            Log.w(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (enable) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (enable) {
            Log.v(TAG, msg);
        }
    }

    public static void wtf(String msg) {
        if (enable) {
            Log.wtf(TAG, msg);
        }
    }
}
