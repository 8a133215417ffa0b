package com.weldemex.kuozhi.v3.util;

public class AppUtil {

    /**
     * Text that is not a whole number counts as 0.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
