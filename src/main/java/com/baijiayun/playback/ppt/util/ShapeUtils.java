package com.baijiayun.playback.ppt.util;

import java.util.UUID;

public class ShapeUtils {

    /** A random string that tells two shapes of the same id apart. */
    public static String generateNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
