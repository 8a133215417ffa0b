package com.weldemex.kuozhi.clean.utils;

import android.content.Context;

import com.weldemex.kuozhi.clean.api.SettingApi;
import com.weldemex.kuozhi.clean.bean.School;
import com.weldemex.kuozhi.clean.bean.setting.UserProtocolSetting;
import com.weldemex.kuozhi.clean.biz.service.school.SchoolServiceImpl;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.io.IOException;

import okhttp3.ResponseBody;
import utils.GsonUtils;
import utils.SharedPreferencesUtils;
import utils.Utils;

/**
 * The default school: the one at the app's host, as the start loads it from the school's site
 * info (name, url, server version), kept for later starts.
 */
public class AppSchoolUtils {
    private static final String PREFS = "school";
    private static final String DEFAULT_SCHOOL = "default_school";
    /** The school's settings that screens read: whether it shows its user terms. */
    public static final String SCHOOL_SETTING = "School_Setting";
    public static final String USER_PROTOCOL_SETTING = "user_protocol_setting";

    /**
     * Null until the start has loaded it once.
     */
    public static School getDefaultSchool(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(DEFAULT_SCHOOL, null);
        return json == null ? null : GsonUtils.parseJson(json, School.class);
    }

    public static void saveDefaultSchool(Context context, School school) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(DEFAULT_SCHOOL, GsonUtils.parseString(school)).apply();
    }

    /**
     * The school's address ending in "/"; the app's host until the school is loaded.
     */
    public static String getSchoolUrl() {
        School school = getDefaultSchool(Utils.getApp());
        return (school == null ? WeldemexApp.app.host : school.url) + "/";
    }

    /**
     * The version of the school's server, e.g. "8.3.5"; null until the school is loaded.
     */
    public static String getSchoolVersion() {
        School school = getDefaultSchool(Utils.getApp());
        return school == null ? null : school.version;
    }

    /**
     * Loads the default school and its user-terms setting from the school server, in the
     * background.
     */
    public static void loadDefaultSchool(Context context) {
        final Context app = context.getApplicationContext();
        new SchoolServiceImpl().getSiteInfo(WeldemexApp.app.host).subscribe(new SubscriberProcessor<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    saveDefaultSchool(app, GsonUtils.parseJson(body.string(), School.class));
                } catch (IOException e) {
                    onError(e);
                }
            }
        });
        HttpUtils.getInstance().baseOnApi().createApi(SettingApi.class).getUserProtocolSetting()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<UserProtocolSetting>() {
                    @Override
                    public void onNext(UserProtocolSetting setting) {
                        SharedPreferencesUtils.getInstance(app).open(SCHOOL_SETTING)
                                .putBoolean(USER_PROTOCOL_SETTING, setting.auth.isUser_terms_enabled());
                    }
                });
    }
}
