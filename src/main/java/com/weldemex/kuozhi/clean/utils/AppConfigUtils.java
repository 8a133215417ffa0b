package com.weldemex.kuozhi.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import utils.Utils;

/**
 * The user's app settings: message sound (1 on, 0 off), message vibration (2 on, 0 off), and the
 * offline download type (0 = only on Wi-Fi). Sound and vibration are on at first.
 */
public class AppConfigUtils {
    private static final String PREFS = "app_config";
    private static final String MSG_SOUND = "msg_sound";
    private static final String MSG_VIBRATE = "msg_vibrate";
    private static final String OFFLINE_TYPE = "offline_type";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getMsgSound() {
        return prefs().getInt(MSG_SOUND, 1);
    }

    public static void setMsgSound(int value) {
        prefs().edit().putInt(MSG_SOUND, value).apply();
    }

    public static int getMsgVibrate() {
        return prefs().getInt(MSG_VIBRATE, 2);
    }

    public static void setMsgVibrate(int value) {
        prefs().edit().putInt(MSG_VIBRATE, value).apply();
    }

    public static int getOfflineType() {
        return prefs().getInt(OFFLINE_TYPE, 0);
    }
}
