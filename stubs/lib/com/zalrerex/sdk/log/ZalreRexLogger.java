/*
 * Stand-in for the zalrerex SDK's logger (the vendor's SDK; not served): Android's log, tag
 * "ZalreRex".
 */
package com.zalrerex.sdk.log;

import android.util.Log;

public class ZalreRexLogger {
    private static final String TAG = "ZalreRex";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
