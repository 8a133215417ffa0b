/*
 * Estimates the current server time from one server timestamp plus the local time elapsed since
 * init.
 */
package com.weldemex.eslive.athena.util;

public class ServerTimeUtil {

    private static long mServerTime;
    private static long mLocalTime;

    public static void init(long serverTime) {
        mServerTime = serverTime;
        mLocalTime = System.currentTimeMillis();
    }

    /**
     * return timeStamp *
     */
    public static long currentTimeBasedOnServerTime() {
        // Before init both fields are 0, so this returns the plain local time.
        return mServerTime + (System.currentTimeMillis() - mLocalTime);
    }

}
