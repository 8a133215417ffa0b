/*
 * Both registerPush overloads build a PushApi through api(), which reads WeldemexApp.app.token on
 * every call; the second overload also passes the cookie along. The register id is stored under
 * the key reg_id in the private preferences file named push.
 */
package com.weldemex.kuozhi.clean.biz.dao.push;

import android.content.Context;

import com.weldemex.kuozhi.clean.api.PushApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;

import rx.Observable;

/**
 * The push service's register id of this device, kept on it; and the device's push registration
 * with the school for the logged-in user.
 */
public class PushDaoImpl implements PushDao {
    private static final String PREFS = "push";
    private static final String REG_ID = "reg_id";

    private PushApi api() {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(WeldemexApp.app.token).createApi(PushApi.class);
    }

    @Override
    public Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap) {
        return api().registerPush(paramsHashMap).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap, String cookie) {
        return api().registerPush(paramsHashMap, cookie).compose(RxUtils.switch2Main());
    }

    @Override
    public void saveRegId(String registerId) {
        // apply() updates memory at once and writes to disk in the background, so a getPushRegId
        // that follows already sees the new value.
        WeldemexApp.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, registerId).apply();
    }

    @Override
    public String getPushRegId() {
        // Returns null until saveRegId has stored an id.
        return WeldemexApp.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, null);
    }
}
