package com.weldemex.kuozhi.clean.utils;

import android.content.Context;

import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.v3.WeldemexApp;

import utils.GsonUtils;
import utils.Utils;

public class ApiTokenUtils {

    private static final String PREFS = "token";
    private static final String KEY_API_TOKEN = "api_token";
    private static final String KEY_USER = "user";

    /**
     * Keeps the school's API token for later starts and makes it the one every request sends, as
     * long as nobody is logged in: a login keeps its own token.
     */
    public static void saveApiToken(Context context, String token) {
        if (getUserInfo() == null) {
            saveToken(context, token);
        }
    }

    private static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_API_TOKEN, token).apply();
        WeldemexApp.app.token = token;
    }

    public static String getApiToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_API_TOKEN, "");
    }

    /**
     * Keeps a login: its token becomes the one every request sends, its user the one
     * getUserInfo() gives.
     */
    public static void saveUserInfo(Context context, UserResult userResult) {
        saveToken(context, userResult.token);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, GsonUtils.parseString(userResult.user)).apply();
    }

    /**
     * The logged-in user; null when nobody has logged in.
     */
    public static User getUserInfo() {
        String json = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        return json == null ? null : GsonUtils.parseJson(json, User.class);
    }
}
