/*
 * Retrofit calls for school-wide data: the token, system and site info, device registration, apps,
 * the HTML app version and update checks. Paths carry no leading slash, so each resolves under the
 * caller's base; parse alone takes a whole URL.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;
import com.weldemex.kuozhi.clean.bean.SchoolApp;
import com.weldemex.kuozhi.clean.bean.SystemInfo;
import com.weldemex.kuozhi.clean.bean.Token;
import com.weldemex.kuozhi.clean.bean.htmlapp.UpdateAppMeta;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

public interface SchoolApi {

    @GET("User/getToken")
    Observable<Token> getToken();

    @GET("School/getSystemInfo")
    Observable<SystemInfo> getSystemInfo();

    /**
     * The site info comes back as the raw body, left for the caller to read.
     */
    @GET("School/getSchoolSite")
    Observable<ResponseBody> getSiteInfo();

    @FormUrlEncoded
    @POST("School/registDeviceToken")
    Observable<Boolean> registDevice(@FieldMap Map<String, String> options);

    @GET("apps")
    Observable<List<SchoolApp>> getSchoolApps();

    @GET("html_app/version")
    Observable<UpdateAppMeta> getH5Version(@Query("buildVersion") String buildVersion, @Query("packageName") String packageName);

    /**
     * A newer version of the app than the one the params name (Device.getUpgradeParams).
     */
    @GET("app/upgrade")
    Observable<AppUpdateInfo> checkUpdate(@QueryMap Map<String, String> params);

    /**
     * The given URL replaces the base, and the raw body comes back as it is.
     */
    @GET
    Observable<ResponseBody> parse(@Url String url);
}
