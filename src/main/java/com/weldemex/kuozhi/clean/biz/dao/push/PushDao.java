/*
 * Declares push registration with the server, with or without a cookie, and the saving and reading
 * of the device's push register id.
 */
package com.weldemex.kuozhi.clean.biz.dao.push;

import java.util.HashMap;

import rx.Observable;

public interface PushDao {
    Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap);

    Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap, String cookie);

    void saveRegId(String registerId);

    String getPushRegId();
}
