package com.weldemex.kuozhi.v3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import utils.Utils;

public class AppUtil {

    /**
     * The folder the video recorder keeps its videos in.
     */
    public static String getVideoRecordStorageDir() {
        return new File(Utils.getApp().getCacheDir(), "video_record").getPath();
    }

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

    /**
     * The text of an HTML page without the blank space its markup leaves: runs of white space,
     * non-breaking ones too, become one space.
     */
    public static String removeHtmlSpace(String value) {
        return value.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }

    public static boolean isWiFiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The app's own folder on the external storage, where the files it keeps for the user go;
     * null where there is none.
     */
    public static File getWorkSpace() {
        return Utils.getApp().getExternalFilesDir(null);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
