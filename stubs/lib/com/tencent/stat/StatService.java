/*
 * Stand-in for Tencent's statistics SDK (MTA; not served): custom events, and the begin / end pair of
 * a timed one, go to the log instead of the vendor's server.
 */
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";
    private static final Map<String, Long> sBegun = new HashMap<>();

    public static void trackCustomEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void trackCustomBeginEvent(Context context, String event) {
        sBegun.put(event, SystemClock.elapsedRealtime());
    }

    public static void trackCustomEndEvent(Context context, String event) {
        Long begun = sBegun.remove(event);
        if (begun != null) {
            Log.i(TAG, event + " " + (SystemClock.elapsedRealtime() - begun) + " ms");
        }
    }
}
