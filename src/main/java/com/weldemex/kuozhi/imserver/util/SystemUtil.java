/*
 * Reads the display size from a context's resources.
 */
package com.weldemex.kuozhi.imserver.util;

import android.content.Context;

public class SystemUtil {

    /**
     * The screen's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
