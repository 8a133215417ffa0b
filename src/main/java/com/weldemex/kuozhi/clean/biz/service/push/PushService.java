/*
 * Declares push registration as asynchronous calls, with an optional cookie, plus a synchronous
 * save and read of a registration id.
 */
package com.weldemex.kuozhi.clean.biz.service.push;

import java.util.HashMap;

import rx.Observable;

public interface PushService {
    Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap);

    Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap, String cookie);

    void saveRegId(String registerId);

    String getPushRegId();
}
