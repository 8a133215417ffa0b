/*
 * Retrofit calls for the account and social data, grouped by the base each path expects. Several
 * names are overloaded, so the argument types pick the endpoint: login has three forms, and
 * sendSms and register have two each. The two-field login under the mapi_v2 base and the FieldMap
 * login under the host base reach the same mapi_v2/User/login path.
 */
package com.weldemex.kuozhi.clean.api;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.SearchFriendResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The user's account: login, register, SMS codes, passwords, and the user's social calls. Each
 * path is relative to the base its caller sets: mapi_v2 (UserDaoImpl's baseOnMapiV2), api
 * (baseOnApi) or the school's host (no base).
 */
public interface UserApi {

    // base: mapi_v2

    @GET("User/smsSend")
    Observable<MsgCode> sendSms(@Query("phoneNumber") String mobile);

    /**
     * Each params entry becomes a form field; the host-based register below instead takes fixed
     * fields and answers a User, not a UserResult.
     */
    @FormUrlEncoded
    @POST("User/regist")
    Observable<UserResult> register(@FieldMap Map<String, String> params);

    @GET("User/getUserInfo")
    Observable<User> getUserInfo(@Query("userId") int userId);

    @FormUrlEncoded
    @POST("User/login")
    Observable<UserResult> login(@Field("username") String account, @Field("password") String password);

    /**
     * type is an int, so it is always sent, alongside the token.
     */
    @FormUrlEncoded
    @POST("User/loginWithToken")
    Observable<UserResult> loginWithToken(@Field("type") int type, @Field("token") String token);

    // base: api

    @FormUrlEncoded
    @POST("login/third_party")
    Observable<UserResult> loginWithThirdParty(@FieldMap Map<String, String> params);

    /**
     * Form POST to the followers of user id with whatever fields params holds; the answer stays a
     * raw JsonObject.
     */
    @FormUrlEncoded
    @POST("users/{id}/followers")
    Observable<JsonObject> follow(@Path("id") int id, @FieldMap Map<String, String> params);

    @GET("users")
    Observable<SearchFriendResult> searchUsers(@Query("q") String keywords);

    /**
     * The answer is read as a plain String array.
     */
    @GET("friendships")
    Observable<String[]> getFriendships(@Query("start") int start, @Query("username") String username);

    /**
     * The user of the token (or, for a guest, the user of the mobile) gets the password, once the
     * SMS code of the verified_token is right.
     */
    @FormUrlEncoded
    @POST("users/password")
    Observable<Boolean> changePassword(@FieldMap Map<String, String> params);

    /**
     * Unlike the mapi_v2 sendSms, which is a GET with a phoneNumber query, this one POSTs the
     * params as form fields to sms_codes and answers a FindPasswordSmsCodeBean.
     */
    @FormUrlEncoded
    @POST("sms_codes")
    Observable<FindPasswordSmsCodeBean> sendSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("emails")
    Observable<Boolean> bindEmails(@FieldMap Map<String, String> params);

    @GET("notifications")
    Observable<FollowerNotificationResult> getNotifications(@Query("type") String type, @Query("start") int start, @Query("limit") int limit);

    // base: the school's host

    @POST("api/tokens")
    Observable<UserResult> login();

    /**
     * This login sends the map's entries as form fields, while the login above POSTs api/tokens
     * with no parameters at all.
     */
    @FormUrlEncoded
    @POST("mapi_v2/User/login")
    Observable<UserResult> login(@FieldMap Map<String, String> params);

    @GET("api/me/courses/{courseId}/progress")
    Observable<CourseLearningProgress> getMyCourseLearningProgress(@Path("courseId") int courseId);

    /**
     * A DELETE on the course under api/me/courses; the answer stays a raw JsonObject.
     */
    @DELETE("api/me/courses/{courseId}")
    Observable<JsonObject> exitCourse(@Path("courseId") int courseId);

    @GET("api/me")
    Observable<User> getUser();

    /**
     * All five are form fields; a null one, such as an absent jpushId, is left out of the form
     * rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/sms_login")
    Observable<UserResult> quickLogin(@Field("phoneAreaCode") String phoneAreaCode, @Field("mobile") String mobile,
                                      @Field("smsCode") String smsCode, @Field("smsType") String smsType,
                                      @Field("jpushId") String jpushId);

    @FormUrlEncoded
    @POST("api/users")
    Observable<User> register(@Field("mobile") String phone, @Field("smsCode") String sms,
                              @Field("password") String password, @Field("dragCaptchaToken") String dragCaptchaToken);

    /**
     * The mobile goes into the path, where Retrofit URL-encodes it; the SMS code, new password and
     * captcha token go in the form.
     */
    @FormUrlEncoded
    @PATCH("api/users/{mobile}/password")
    Observable<User> resetPasswordBySMS(@Path("mobile") String phone, @Field("smsCode") String sms,
                                        @Field("password") String password, @Field("dragCaptchaToken") String dragCaptchaToken);

    /**
     * Sends the user of that mail a link to reset the password.
     */
    @FormUrlEncoded
    @POST("api/users/{email}/password_reset_mail")
    Observable<User> resetPasswordByMail(@Path("email") String mail, @Field("dragCaptchaToken") String dragCaptchaToken);
}
