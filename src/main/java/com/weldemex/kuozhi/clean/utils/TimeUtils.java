package com.weldemex.kuozhi.clean.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** The server's times, e.g. "2024-03-01T10:00:00+08:00". */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String convertMills2Date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A server time in milliseconds; 0 for one that can't be read.
     */
    public static long convertMilliSec(String time) {
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * How long ago a server time was: 刚刚, n分钟前, n小时前, n天前 within a month, else its date.
     */
    public static String getPostDays(String time) {
        long millis = convertMilliSec(time);
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Seconds as "mm:ss", e.g. 185 as "03:05"; an hour or more as "h:mm:ss".
     */
    public static String convertSec2Min(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
