package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.setting.UserProtocolSetting;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The school's settings and the user's feedback (base: the school's api).
 */
public interface SettingApi {

    @GET("settings/user")
    Observable<UserProtocolSetting> getUserProtocolSetting();

    /**
     * codes: plugin codes joined by ","; the answer maps each to whether the school enabled it.
     */
    @GET("plugins/enabled")
    Observable<HashMap<String, Boolean>> getPluginsEnabled(@Query("codes") String codes);

    @FormUrlEncoded
    @POST("feedback")
    Observable<Boolean> postSuggestion(@Field("content") String content, @Field("type") String type, @Field("contact") String contact);
}
