/*
 * Asks the server, with a token and request parameters, whether an app update is available, and
 * returns the answer as an Observable.
 */
package com.weldemex.kuozhi.clean.biz.dao.app;

import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;

import java.util.Map;

import rx.Observable;

public interface AppDao {
    Observable<AppUpdateInfo> checkUpdate(String token, Map<String, String> params);
}
