/*
 * Turns update arguments into string maps and hands them, with the token, to AppDao.checkUpdate,
 * which is the only DAO call made here. The methods differ only in the map they send. checkUpdate
 * uses snake_case keys, and the nine-argument upgrade uses camelCase keys. The map overload passes
 * the caller's map through untouched.
 */
package com.weldemex.kuozhi.clean.biz.service.app;

import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;
import com.weldemex.kuozhi.clean.biz.dao.app.AppDao;
import com.weldemex.kuozhi.clean.biz.dao.app.AppDaoImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AppServiceImpl implements AppService {

    AppDao mAppDao;

    public AppServiceImpl() {
        mAppDao = new AppDaoImpl();
    }

    @Override
    public Observable<AppUpdateInfo> checkUpdate(String token, String schoolUrl, String os, String osVersion, String model) {
        // HashMap accepts null values, so a null os, osVersion or model is stored under its key
        // rather than rejected.
        Map<String, String> map = new HashMap<>();
        map.put("school_url", schoolUrl);
        map.put("os", os);
        map.put("os_version", osVersion);
        map.put("model", model);
        return mAppDao.checkUpdate(token, map);
    }

    @Override
    public Observable<AppUpdateInfo> upgrade(String token, String version, String versionCode, String downloadSource,
                                             String clientOs, String clientOsVersion, String clientUuid,
                                             String schoolName, String schoolUrl) {

        // These keys are camelCase, unlike checkUpdate's snake_case keys. Renaming one changes the
        // key the DAO receives, and the call below is the same checkUpdate used above.
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        map.put("versionCode", versionCode);
        map.put("downloadSource", downloadSource);
        map.put("clientOs", clientOs);
        map.put("clientOsVersion", clientOsVersion);
        map.put("clientUuid", clientUuid);
        map.put("schoolName", schoolName);
        map.put("schoolUrl", schoolUrl);

        return mAppDao.checkUpdate(token, map);
    }

    @Override
    public Observable<AppUpdateInfo> upgrade(String token, Map<String, String> updateParams) {
        return mAppDao.checkUpdate(token, updateParams);
    }
}
