package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.SimpleVip;
import com.weldemex.kuozhi.clean.bean.VipLevel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The school's plugins: VIP levels with the courses and classrooms their members learn free, and
 * redeem codes (paths from the host).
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
}
