/*
 * Declares the school calls: the token, system info and raw site info for a given site url, device
 * registration, the school's app list, and the H5 version check for a build version and package
 * name.
 */
package com.weldemex.kuozhi.clean.biz.dao.school;

import com.weldemex.kuozhi.clean.bean.SchoolApp;
import com.weldemex.kuozhi.clean.bean.SystemInfo;
import com.weldemex.kuozhi.clean.bean.Token;
import com.weldemex.kuozhi.clean.bean.htmlapp.UpdateAppMeta;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

public interface SchoolDao {
    Observable<Token> getToken(String siteUrl);

    Observable<SystemInfo> getSystemInfo(String siteUrl);

    Observable<ResponseBody> getSiteInfo(String siteUrl);

    Observable<Boolean> registDevice(Map<String, String> options);

    Observable<List<SchoolApp>> getSchoolApps();

    Observable<UpdateAppMeta> getH5Version(String buildVersion, String packageName);
}
