package com.weldemex.kuozhi.clean.api;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.bean.DragCaptcha;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * SMS codes and the slide-puzzle captcha (base: the school's host). An SMS request may be refused
 * until a captcha is passed (errors 4030301-4030303); the passed captcha's token then goes with it.
 * An SMS answer holds the code's smsToken.
 */
public interface ValidateApi {

    @FormUrlEncoded
    @POST("api/sms_center")
    Observable<JsonObject> requestRegisterSms(@Field("type") String type, @Field("mobile") String phone,
                                              @Field("dragCaptchaToken") String dragCaptchaToken);

    @FormUrlEncoded
    @POST("api/sms_center?type=reset_password")
    Observable<JsonObject> requestResetPasswordSms(@Field("mobile") String phone, @Field("dragCaptchaToken") String dragCaptchaToken);

    @FormUrlEncoded
    @POST("api/sms_center/order")
    Observable<JsonObject> requestSms(@Field("orderId") String orderId, @Field("type") String type, @Field("callbackUrl") String callbackUrl);

    @GET("api/drag_captcha")
    Observable<DragCaptcha> getDragCaptcha(@Query("type") String type);

    /**
     * reverseResult: the answer ({"token","captcha"} as JSON, base64, reversed); status true when
     * it is right.
     */
    @GET("api/drag_captcha/validate")
    Observable<JsonObject> validateDragCaptcha(@Query("captcha") String reverseResult);
}
