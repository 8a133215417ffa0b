/*
 * Declares the user-account and social operations the app can request: SMS codes, registration,
 * several ways to log in, following, friend search, password change, email binding, follow
 * notifications, avatar upload and course progress or exit. Each method returns an RxJava 1
 * Observable, so callers subscribe to get the server result asynchronously instead of blocking.
 */
package com.weldemex.kuozhi.clean.biz.service.user;

import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.SearchFriendResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

public interface UserService {

    Observable<MsgCode> sendSms(String phone);

    Observable<UserResult> register(Map<String, String> registerData);

    Observable<User> getUserInfo(int userId);

    Observable<UserResult> login(String token);

    Observable<UserResult> login(Map<String, String> loginData);

    Observable<UserResult> login(String username, String password);

    Observable<UserResult> loginWithThirdParty(Map<String, String> params);

    /**
     * Emits a single Boolean for whether the server reported success, not the raw reply.
     */
    Observable<Boolean> follow(int userId, Map<String, String> params, String token);

    Observable<SearchFriendResult> searchUsers(String keyword, String fromType);

    Observable<String[]> getFriendships(int userId, String queryCode, String token);

    Observable<Boolean> changePassword(Map<String, String> params, String token);

    /**
     * This overload takes request parameters plus the mobile number and yields the
     * password-recovery SMS bean, unlike the single-argument sendSms, which yields a MsgCode.
     */
    Observable<FindPasswordSmsCodeBean> sendSms(Map<String, String> params, String mobile);

    Observable<Boolean> bindEmails(Map<String, String> params);

    Observable<FollowerNotificationResult> getNotifications(int start, int limit, String type);

    /**
     * Emits the raw response body, so the caller must read and parse the upload result itself.
     */
    Observable<ResponseBody> uploadAvatar(String url, File file, String filePath);

    Observable<CourseLearningProgress> getMyCourseLearningProgress(int courseId, String type);

    Observable<JsonObject> exitCourse(int courseId, String type);

    Observable<User> getLoginUser(String token);

    Observable<UserResult> loginWithToken(int id, String token);

    Observable<UserResult> quickLogin(String mobile, String smsCode, String password, String nickname, String verifiedMobile);
}
