/*
 * Fixes, when the class loads, the external storage root path and a cache directory beneath it.
 */
package com.weldemex.eslive.athena.util;

import android.os.Environment;

public class Config {

    public final static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String DEFAULT_CACHE_DIR = SDCARD_DIR + "/PLDroidPlayer";
}
