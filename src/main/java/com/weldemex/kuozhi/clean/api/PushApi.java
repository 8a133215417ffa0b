/*
 * Registers this device for push with the school through one form POST, each params entry becoming
 * a field; the second overload also sends the cookie string the caller gives as the Cookie header.
 */
package com.weldemex.kuozhi.clean.api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The device's push registration with the school (base: the school's /api/).
 */
public interface PushApi {

    @FormUrlEncoded
    @POST("me/push_devices")
    Observable<HashMap<String, String>> registerPush(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("me/push_devices")
    Observable<HashMap<String, String>> registerPush(@FieldMap Map<String, String> params, @Header("Cookie") String cookie);
}
