/*
 * Reads and writes the local settings through prefs(), which fetches the preferences from
 * Utils.getApp() on every call. getPluginsEnabled is the only method that reaches the server,
 * through SettingApi with WeldemexApp.app's token. The player config is kept as a JSON string made
 * by GsonUtils. The policy flag reads false until it is set.
 */
package com.weldemex.kuozhi.clean.biz.dao.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldemex.kuozhi.clean.api.SettingApi;
import com.weldemex.kuozhi.clean.bean.PlayerConfig;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;

import rx.Observable;
import utils.GsonUtils;
import utils.Utils;

/**
 * The local settings live in the preferences file "setting". The new-question label and the
 * first-launch hint of the thread post are on (1) until set otherwise.
 */
public class SettingDaoImpl implements SettingDao {
    private static final String PREFS = "setting";
    private static final String SHOW_NEW_QUESTION = "show_new_question";
    private static final String FIRST_LAUNCH_POST_THREAD = "first_launch_post_thread";
    /**
     * Holds the whole PlayerConfig as one JSON string, not as separate keys.
     */
    private static final String PLAYER_CONFIG = "player_config";
    private static final String AGREE_POLICY = "agree_policy";

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public int getShowNewQuestionValue() {
        return prefs().getInt(SHOW_NEW_QUESTION, 1);
    }

    @Override
    public void setShowNewQuestionValue(int value) {
        prefs().edit().putInt(SHOW_NEW_QUESTION, value).apply();
    }

    @Override
    public int getFirstLaunchPostThread() {
        return prefs().getInt(FIRST_LAUNCH_POST_THREAD, 1);
    }

    @Override
    public void setFirstLaunchPostThread(int value) {
        prefs().edit().putInt(FIRST_LAUNCH_POST_THREAD, value).apply();
    }

    @Override
    public Observable<HashMap<String, Boolean>> getPluginsEnabled(String[] codes) {
        // The codes are joined with commas, so {"a", "b"} is sent as "a,b".
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(WeldemexApp.app.token).createApi(SettingApi.class)
                .getPluginsEnabled(TextUtils.join(",", codes)).compose(RxUtils.switch2Main());
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        String json = prefs().getString(PLAYER_CONFIG, null);
        // When nothing is stored, this returns a fresh PlayerConfig and writes nothing back, so
        // the defaults are only saved once setPlayerConfig is called.
        return json == null ? new PlayerConfig() : GsonUtils.parseJson(json, PlayerConfig.class);
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        // Overwrites the whole stored config; apply() writes it to disk in the background.
        prefs().edit().putString(PLAYER_CONFIG, GsonUtils.parseString(playerConfig)).apply();
    }

    @Override
    public boolean isAgreeShowPolicy() {
        // Reads false until setAgreeShowPolicyValue stores a value.
        return prefs().getBoolean(AGREE_POLICY, false);
    }

    @Override
    public void setAgreeShowPolicyValue(boolean isAgree) {
        prefs().edit().putBoolean(AGREE_POLICY, isAgree).apply();
    }
}
