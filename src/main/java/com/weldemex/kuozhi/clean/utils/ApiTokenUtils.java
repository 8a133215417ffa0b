package com.weldemex.kuozhi.clean.utils;

import android.content.Context;

import com.weldemex.kuozhi.v3.WeldemexApp;

public class ApiTokenUtils {

    private static final String PREFS = "token";
    private static final String KEY_API_TOKEN = "api_token";

    /**
     * Keeps the token for later starts and makes it the one every request sends.
     */
    public static void saveApiToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_API_TOKEN, token).apply();
        WeldemexApp.app.token = token;
    }

    public static String getApiToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_API_TOKEN, "");
    }
}
