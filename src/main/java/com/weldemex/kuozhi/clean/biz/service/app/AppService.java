/*
 * Contract for app-update queries: a check built from the school URL and device details, plus two
 * upgrade forms. One upgrade form takes the fields separately and the other takes a prepared map.
 * Each reply is an AppUpdateInfo Observable.
 */
package com.weldemex.kuozhi.clean.biz.service.app;

import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;

import java.util.Map;

import rx.Observable;

public interface AppService {

    Observable<AppUpdateInfo> checkUpdate(String token, String schoolUrl, String os, String osVersion, String model);

    Observable<AppUpdateInfo> upgrade(String token, String version, String versionCode, String downloadSource,
                                      String clientOs, String clientOsVersion, String clientUuid,
                                      String schoolName, String schoolUrl);

    Observable<AppUpdateInfo> upgrade(String token, Map<String, String> updateParams);
}
