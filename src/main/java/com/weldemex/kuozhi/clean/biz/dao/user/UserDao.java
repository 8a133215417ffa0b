/*
 * Declares the user-account network operations: SMS codes, registration, several login routes,
 * following, user search, friendships, password change, email binding, notifications, and course
 * progress or exit. Every method returns an rx Observable. Methods that act with a token take it
 * as a separate String in the last position.
 */
package com.weldemex.kuozhi.clean.biz.dao.user;

import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.SearchFriendResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.google.gson.JsonObject;

import java.util.Map;

import rx.Observable;

public interface UserDao {
    Observable<MsgCode> sendSms(String mobile);

    Observable<UserResult> register(Map<String, String> params);

    Observable<User> getUserInfo(int id);

    /**
     * A call written as login(null) does not compile, because the String and Map overloads are
     * equally specific for a null argument.
     */
    Observable<UserResult> login(String token);

    Observable<UserResult> login(Map<String, String> params);

    Observable<UserResult> login(String accessToken, String username);

    Observable<UserResult> loginWithThirdParty(Map<String, String> params);

    Observable<JsonObject> follow(int id, Map<String, String> params, String token);

    Observable<SearchFriendResult> searchUsers(String queryStr, String token);

    Observable<String[]> getFriendships(int start, String username, String token);

    Observable<Boolean> changePassword(Map<String, String> params, String token);

    Observable<FindPasswordSmsCodeBean> sendSms(Map<String, String> params, String token);

    Observable<Boolean> bindEmails(Map<String, String> params);

    Observable<FollowerNotificationResult> getNotifications(String type, int start, int limit, String token);

    Observable<CourseLearningProgress> getMyCourseLearningProgress(int id, String token);

    Observable<JsonObject> exitCourse(int id, String token);

    Observable<UserResult> loginWithToken(int type, String token);

    Observable<User> getLoginUser(String token);

    Observable<UserResult> quickLogin(String phoneAreaCode, String mobile, String smsCode, String smsType, String jpush_id);

}
