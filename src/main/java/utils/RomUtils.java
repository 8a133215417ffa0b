package utils;

import android.os.Build;

public final class RomUtils {

    private RomUtils() {
    }

    /**
     * The maker of the device's system, e.g. "xiaomi".
     */
    public static String getName() {
        return Build.MANUFACTURER.toLowerCase();
    }
}
