/*
 * The first three calls point HttpUtils at siteUrl plus "/mapi_v2/" and send no token. The other
 * three use the builder's preset bases; registDevice and getSchoolApps send the app's current
 * token, while getH5Version sends none. Every result is composed with RxUtils.switch2Main().
 */
package com.weldemex.kuozhi.clean.biz.dao.school;

import com.weldemex.kuozhi.clean.api.SchoolApi;
import com.weldemex.kuozhi.clean.bean.SchoolApp;
import com.weldemex.kuozhi.clean.bean.SystemInfo;
import com.weldemex.kuozhi.clean.bean.Token;
import com.weldemex.kuozhi.clean.bean.htmlapp.UpdateAppMeta;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

public class SchoolDaoImpl implements SchoolDao {

    @Override
    public Observable<Token> getToken(String siteUrl) {
        // A siteUrl of "S" yields the base "S/mapi_v2/"; if siteUrl ends with a slash, the result
        // contains a doubled slash.
        return HttpUtils.getInstance().setUrl(siteUrl + "/mapi_v2/").createApi(SchoolApi.class)
                .getToken().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<SystemInfo> getSystemInfo(String siteUrl) {
        // Uses the same url rule as getToken and also sends no token.
        return HttpUtils.getInstance().setUrl(siteUrl + "/mapi_v2/").createApi(SchoolApi.class)
                .getSystemInfo().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ResponseBody> getSiteInfo(String siteUrl) {
        // Uses the same url rule again; the raw body is returned unparsed.
        return HttpUtils.getInstance().setUrl(siteUrl + "/mapi_v2/").createApi(SchoolApi.class)
                .getSiteInfo().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<Boolean> registDevice(Map<String, String> options) {
        // Uses baseOnMapiV2(), where getSchoolApps and getH5Version use baseOnApi().
        return HttpUtils.getInstance().baseOnMapiV2().addTokenHeader(WeldemexApp.app.token).createApi(SchoolApi.class)
                .registDevice(options).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<List<SchoolApp>> getSchoolApps() {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(WeldemexApp.app.token).createApi(SchoolApi.class)
                .getSchoolApps().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<UpdateAppMeta> getH5Version(String buildVersion, String packageName) {
        // No token header is added here.
        return HttpUtils.getInstance().baseOnApi().createApi(SchoolApi.class)
                .getH5Version(buildVersion, packageName).compose(RxUtils.switch2Main());
    }
}
