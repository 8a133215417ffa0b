package com.weldemex.kuozhi.clean.utils;

import android.content.Context;
import android.text.format.Formatter;

public class FormatFileSizeUtils {

    /**
     * A size in bytes as the user reads it, e.g. 2048 as "2.0 kB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
