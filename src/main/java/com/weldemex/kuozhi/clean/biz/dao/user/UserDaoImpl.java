/*
 * Implements the user calls as thin wrappers over HttpUtils. Each method starts from
 * HttpUtils.getInstance() and may pick a base with baseOnMapiV2() or baseOnApi(). It may add a
 * token header, then builds a UserApi with createApi, invokes one endpoint and composes the result
 * with RxUtils.switch2Main(). No method changes its arguments or results, so the only behavior
 * each wrapper adds is its choice of base and whether it sends a token header. Methods that pick
 * no base use whatever HttpUtils has by default.
 */
package com.weldemex.kuozhi.clean.biz.dao.user;

import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.FindPasswordSmsCodeBean;
import com.weldemex.kuozhi.clean.bean.FollowerNotificationResult;
import com.weldemex.kuozhi.clean.bean.MsgCode;
import com.weldemex.kuozhi.clean.bean.SearchFriendResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.google.gson.JsonObject;

import java.util.Map;

import rx.Observable;

public class UserDaoImpl implements UserDao {

    /**
     * No token header is sent: the mobile number goes to UserApi.sendSms on the MapiV2 base. The
     * map-and-token sendSms overload uses baseOnApi instead.
     */
    @Override
    public Observable<MsgCode> sendSms(String mobile) {
        return HttpUtils.getInstance().baseOnMapiV2().createApi(UserApi.class).sendSms(mobile).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<UserResult> register(Map<String, String> params) {
        return HttpUtils.getInstance().baseOnMapiV2().createApi(UserApi.class).register(params).compose(RxUtils.switch2Main());
    }

    /**
     * userId is passed straight through on the MapiV2 base, and no token header is added here.
     */
    @Override
    public Observable<User> getUserInfo(int userId) {
        return HttpUtils.getInstance().baseOnMapiV2().createApi(UserApi.class).
                getUserInfo(userId).compose(RxUtils.switch2Main());
    }

    /**
     * Uses the two-argument addTokenHeader, which names the Authorization header explicitly. It
     * calls UserApi.login() with no arguments and chooses no base.
     */
    @Override
    public Observable<UserResult> login(String accessToken) {
        return HttpUtils.getInstance().addTokenHeader("Authorization", accessToken).
                createApi(UserApi.class).login().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<UserResult> login(Map<String, String> params) {
        return HttpUtils.getInstance().createApi(UserApi.class).login(params).compose(RxUtils.switch2Main());
    }

    /**
     * Both strings go to UserApi.login in the order received, on the MapiV2 base.
     */
    @Override
    public Observable<UserResult> login(String account, String password) {
        return HttpUtils.getInstance().baseOnMapiV2().createApi(UserApi.class).
                login(account, password).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<UserResult> loginWithThirdParty(Map<String, String> params) {
        return HttpUtils.getInstance().baseOnApi().createApi(UserApi.class)
                .loginWithThirdParty(params).compose(RxUtils.switch2Main());
    }

    /**
     * Here the token header is added before the base is chosen, the reverse of the other
     * token-using methods that also pick a base.
     */
    @Override
    public Observable<JsonObject> follow(int id, Map<String, String> params, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).baseOnApi().createApi(UserApi.class).
                follow(id, params).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<SearchFriendResult> searchUsers(String keywords, String token) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(UserApi.class)
                .searchUsers(keywords).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<String[]> getFriendships(int start, String username, String token) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(UserApi.class).
                getFriendships(start, username).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<Boolean> changePassword(Map<String, String> params, String token) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(UserApi.class)
                .changePassword(params).compose(RxUtils.switch2Main());
    }

    /**
     * Passes the caller's map through unchanged, with a token header on the Api base, and returns
     * FindPasswordSmsCodeBean rather than MsgCode.
     */
    @Override
    public Observable<FindPasswordSmsCodeBean> sendSms(Map<String, String> cloudSmsKey, String token) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(UserApi.class)
                .sendSms(cloudSmsKey).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<Boolean> bindEmails(Map<String, String> params) {
        return HttpUtils.getInstance().baseOnApi().createApi(UserApi.class)
                .bindEmails(params).compose(RxUtils.switch2Main());
    }

    /**
     * Forwards the String and both ints to UserApi.getNotifications in the order received, with a
     * token header on the Api base.
     */
    @Override
    public Observable<FollowerNotificationResult> getNotifications(String state, int myUserId, int type, String token) {
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(UserApi.class)
                .getNotifications(state, myUserId, type).compose(RxUtils.switch2Main());
    }

    /**
     * Sends a token header on the default base; the course id is the only endpoint argument.
     */
    @Override
    public Observable<CourseLearningProgress> getMyCourseLearningProgress(int courseId, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(UserApi.class)
                .getMyCourseLearningProgress(courseId).compose(RxUtils.switch2Main());
    }

    /**
     * Uses the same setup as getMyCourseLearningProgress, and the reply comes back as a raw
     * JsonObject.
     */
    @Override
    public Observable<JsonObject> exitCourse(int courseId, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(UserApi.class)
                .exitCourse(courseId).compose(RxUtils.switch2Main());
    }

    /**
     * The token travels as an endpoint argument next to type rather than as a header, on the
     * MapiV2 base.
     */
    @Override
    public Observable<UserResult> loginWithToken(int type, String token) {
        return HttpUtils.getInstance().baseOnMapiV2().createApi(UserApi.class)
                .loginWithToken(type, token).compose(RxUtils.switch2Main());
    }

    /**
     * Sends only the token header, on the default base, to UserApi.getUser().
     */
    @Override
    public Observable<User> getLoginUser(String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(UserApi.class)
                .getUser()
                .compose(RxUtils.switch2Main());
    }

    /**
     * Sets neither a token header nor a base; all five strings, jpush_id included, pass through in
     * order.
     */
    @Override
    public Observable<UserResult> quickLogin(String phoneAreaCode, String mobile, String smsCode, String smsType, String jpush_id) {
        return HttpUtils.getInstance().createApi(UserApi.class)
                .quickLogin(phoneAreaCode, mobile, smsCode, smsType, jpush_id)
                .compose(RxUtils.switch2Main());
    }
}
