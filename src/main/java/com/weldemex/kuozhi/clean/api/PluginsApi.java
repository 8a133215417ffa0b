package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.bean.SimpleVip;
import com.weldemex.kuozhi.clean.bean.VipLevel;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The school's plugins: VIP levels with the courses and classrooms their members learn free,
 * redeem codes (paths from the host), and face sessions. The face paths are from the host's root,
 * as the face screens call them on the school's base or on a scanned host's api/ base.
 */
public interface PluginsApi {

    @GET("api/plugins/vip/vip_levels/{levelId}/courses")
    Observable<DataPageResult<CourseProject>> getCourseProjectByLevelId(@Path("levelId") int levelId, @Query("offset") int offset,
                                                                        @Query("limit") int limit, @Query("courseSetId") int courseSetId,
                                                                        @Query("sort") String sort);

    @GET("api/plugins/vip/vip_levels/{levelId}/classrooms")
    Observable<DataPageResult<Classroom>> getClassroomByLevelId(@Path("levelId") int levelId, @Query("offset") int offset,
                                                                @Query("limit") int limit, @Query("sort") String sort);

    @GET("api/plugins/vip/vip_levels")
    Observable<List<VipLevel>> getVipLevels();

    @GET("api/plugins/vip/vip_levels/{levelId}")
    Observable<VipLevel> getVipLevel(@Path("levelId") int levelId);

    /**
     * The user's membership, or null.
     */
    @GET("api/plugins/vip/me")
    Observable<SimpleVip> getMyVip();

    /**
     * success false with the reason in error where the code can't be redeemed.
     */
    @GET("api/plugins/redeem_codes/{code}")
    Observable<ErrorResult> checkECardCode(@Path("code") String code);

    @FormUrlEncoded
    @POST("api/plugins/redeem_codes/{code}")
    Observable<ProductResult> applyRedeemCode(@Path("code") String code, @Field("entrance") String entrance);

    /**
     * A face session for the account's user; loginToken is the scanned login code's, or empty.
     */
    @FormUrlEncoded
    @POST("/api/face_sessions")
    Observable<Session> createSession(@Field("username") String username, @Field("loginToken") String loginToken);

    @GET("/api/face_sessions/{sessionId}")
    Observable<Session> getSession(@Path("sessionId") String sessionId, @Query("loginToken") String faceToken);

    /**
     * Tells the session that the upload is done: the upload's answer and its HTTP status.
     */
    @FormUrlEncoded
    @POST("/api/face_sessions/{sessionId}/finish_upload")
    Observable<LinkedHashMap<String, String>> uploadFinishResults(@Path("sessionId") String sessionId, @Field("responseBody") String body,
                                                                  @Field("responseCode") int responseCode);
}
