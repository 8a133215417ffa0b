/*
 * Static helpers for converting API color numbers, checking connectivity through
 * ConnectivityManager, and joining strings with "|".
 */
package com.weldemex.eslive.athena.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * 接口获取的数字Hex（RRGGBBAA）转Color
     */
    public static int color(long colorlong) {
        // A value of 0 is treated as opaque white, not transparent black.
        if (colorlong == 0) {
            return Color.argb(0xff, 0xff, 0xff, 0xff); // ff ffffff
        }

        StringBuilder hexStr = new StringBuilder(Long.toHexString(colorlong));
        // Pads to 8 hex digits so that small values keep their alpha in the last two digits.
        int hexLength = 8 - hexStr.length();
        for (; hexLength > 0; hexLength--) {
            hexStr.insert(0, "0");
        }

        // Moves the alpha from the end to the front for parseColor. Example: 0x11223344 becomes
        // "#44112233", and 0xFF pads to "000000ff", giving opaque black "#ff000000".
        return Color.parseColor("#" + hexStr.substring(6, 8) + hexStr.substring(0, 6));
    }

    /**
     * Counts a network that is still connecting as available, unlike isNetConnect, which checks
     * isAvailable.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
    }

    public static String toSignalJson(String ...elements) {
        StringBuilder builder = new StringBuilder();
        for (String element : elements) {
            builder.append(element).append("|");
        }
        // Removes the trailing "|", so "a", "b" gives "a|b". At least one element is needed, since
        // with none deleteCharAt(-1) throws.
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    public static boolean isNetConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info != null){
            return info.isAvailable();
        }
        return false;
    }
}
