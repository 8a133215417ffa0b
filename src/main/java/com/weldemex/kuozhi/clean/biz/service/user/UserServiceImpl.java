/*
 * Implements UserService as a thin pass-through layer. Almost every method forwards its arguments
 * unchanged to a UserDao. Avatar upload goes to a CommonDao instead. Both DAOs are built in the
 * constructor and are the only state. Only two methods add behaviour: follow reduces the DAO's
 * JSON reply to a Boolean, and getNotifications fixes the notification category before delegating.
 */
package com.weldemex.kuozhi.clean.biz.service.user;

import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.SearchFriendResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.biz.dao.common.CommonDao;
import com.weldemex.kuozhi.clean.biz.dao.common.CommonDaoImpl;
import com.weldemex.kuozhi.clean.biz.dao.user.UserDao;
import com.weldemex.kuozhi.clean.biz.dao.user.UserDaoImpl;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

public class UserServiceImpl implements UserService {

    /**
     * Handles every user request except file upload, and is created by the constructor rather than
     * passed in.
     */
    private UserDao mUserDao;
    /**
     * Used only by uploadAvatar, which reuses the generic upload call.
     */
    private CommonDao mCommonDao;

    /**
     * Builds concrete DAOs directly, so each new service instance gets its own pair and tests
     * cannot substitute them without changing this constructor.
     */
    public UserServiceImpl() {
        mUserDao = new UserDaoImpl();
        mCommonDao = new CommonDaoImpl();
    }

    @Override
    public Observable<MsgCode> sendSms(String phone) {
        return mUserDao.sendSms(phone);
    }

    @Override
    public Observable<UserResult> register(Map<String, String> registerData) {
        return mUserDao.register(registerData);
    }

    @Override
    public Observable<User> getUserInfo(int userId) {
        return mUserDao.getUserInfo(userId);
    }

    @Override
    public Observable<UserResult> login(String token) {
        return mUserDao.login(token);
    }

    @Override
    public Observable<UserResult> login(Map<String, String> loginData) {
        return mUserDao.login(loginData);
    }

    @Override
    public Observable<UserResult> login(String username, String password) {
        return mUserDao.login(username, password);
    }

    @Override
    public Observable<UserResult> loginWithThirdParty(Map<String, String> params) {
        return mUserDao.loginWithThirdParty(params);
    }

    @Override
    public Observable<Boolean> follow(int userId, Map<String, String> params, String token) {
        // Reads the "success" member of the DAO's JSON reply as a boolean. For example, a reply of
        // {"success":true} emits true and {"success":false} emits false. Errors from the DAO pass
        // through to the subscriber unchanged.
        return mUserDao.follow(userId, params, token)
                .flatMap(result -> {
                    if (result.get("success").getAsBoolean()) {
                        return Observable.just(true);
                    }
                    return Observable.just(false);
                });
    }

    @Override
    public Observable<SearchFriendResult> searchUsers(String keyword, String fromType) {
        return mUserDao.searchUsers(keyword, fromType);
    }

    @Override
    public Observable<String[]> getFriendships(int userId, String queryCode, String token) {
        return mUserDao.getFriendships(userId, queryCode, token);
    }

    @Override
    public Observable<Boolean> changePassword(Map<String, String> params, String token) {
        return mUserDao.changePassword(params, token);
    }

    @Override
    public Observable<FindPasswordSmsCodeBean> sendSms(Map<String, String> params, String mobile) {
        return mUserDao.sendSms(params, mobile);
    }

    @Override
    public Observable<Boolean> bindEmails(Map<String, String> params) {
        return mUserDao.bindEmails(params);
    }

    @Override
    public Observable<FollowerNotificationResult> getNotifications(int start, int limit, String token) {
        // Fixes the category to "user-follow", so this method only ever requests follow
        // notifications; start and limit are handed on for paging, and the caller's third argument
        // is passed as the DAO's last argument.
        return mUserDao.getNotifications("user-follow", start, limit, token);
    }

    @Override
    public Observable<ResponseBody> uploadAvatar(String url, File file, String filePath) {
        // Avatar upload is simply a generic upload of the file to the given URL; nothing here
        // checks the response, so the caller handles the returned body.
        return mCommonDao.upload(url, file, filePath);
    }

    @Override
    public Observable<CourseLearningProgress> getMyCourseLearningProgress(int courseId, String token) {
        return mUserDao.getMyCourseLearningProgress(courseId, token);
    }

    @Override
    public Observable<JsonObject> exitCourse(int courseId, String token) {
        return mUserDao.exitCourse(courseId, token);
    }

    @Override
    public Observable<User> getLoginUser(String token) {
        return mUserDao.getLoginUser(token);
    }

    @Override
    public Observable<UserResult> loginWithToken(int id, String token) {
        return mUserDao.loginWithToken(id, token);
    }

    @Override
    public Observable<UserResult> quickLogin(String mobile, String smsToken, String smsCode, String verifiedMobile, String nickname) {
        // Passes the five strings to the DAO in the same positional order they arrive here.
        return mUserDao.quickLogin(mobile, smsToken, smsCode, verifiedMobile, nickname);
    }
}
