/*
 * Sends the update check through a SchoolApi that HttpUtils builds with baseOnApi() and the
 * caller's token header. It then composes RxUtils.switch2Main() onto the call before returning it.
 */
package com.weldemex.kuozhi.clean.biz.dao.app;

import com.weldemex.kuozhi.clean.api.SchoolApi;
import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;

import java.util.Map;

import rx.Observable;

public class AppDaoImpl implements AppDao {

    @Override
    public Observable<AppUpdateInfo> checkUpdate(String token, Map<String, String> params) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(SchoolApi.class)
                .checkUpdate(params).compose(RxUtils.switch2Main());
    }
}
