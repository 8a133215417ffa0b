/*
 * Declares a Retrofit service whose GET calls return RxJava Observables for a user profile and a
 * live room's status, chat socket token, announcements and banned chat clients.
 */
package com.weldemex.eslive.longinus.api;

import com.weldemex.eslive.athena.entity.User;
import com.weldemex.eslive.longinus.ui.LiveNoticeListActivity;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {

    /**
     * With no leading slash, this path resolves relative to the base URL's path.
     */
    @GET("mapi_v2/User/getUserInfo")
    Observable<User> getUserInfo(@Query("userId") String userId);

    /**
     * A leading slash resolves against the host root, and the untyped Gson map is read by key.
     */
    @GET("/rooms/{roomNo}/status")
    Observable<LinkedTreeMap> getLiveRoom(@Path("roomNo") String roomNo);

    @GET("/rooms/{roomNo}/socket_token")
    Observable<LinkedTreeMap> getLiveChatServer(@Path("roomNo") String roomNo);

    @GET("/rooms/{roomNo}/announcements")
    Observable<List<LiveNoticeListActivity.NoticeEntity>> getNotices(@Path("roomNo") String roomNo);

    @GET("/rooms/{roomNo}/announcements/latest")
    Observable<LiveNoticeListActivity.NoticeEntity> getLatestNotice(@Path("roomNo") String roomNo);

    @GET("/rooms/{roomNo}/banned_clients")
    Observable<ArrayList> getLiveChatBannedList(@Path("roomNo") String roomNo);
}
