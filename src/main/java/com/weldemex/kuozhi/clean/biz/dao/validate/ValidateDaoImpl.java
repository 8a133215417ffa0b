/*
 * Sends the SMS request through HttpUtils with the token as a header on the default base. Order
 * id, type and callback URL are passed as given, and the Observable is returned after
 * RxUtils.switch2Main().
 */
package com.weldemex.kuozhi.clean.biz.dao.validate;

import com.weldemex.kuozhi.clean.api.ValidateApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.google.gson.JsonObject;

import rx.Observable;

public class ValidateDaoImpl implements ValidateDao {

    @Override
    public Observable<JsonObject> requestSms(String orderId, String type, String callbackUrl, String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(ValidateApi.class).
                requestSms(orderId, type, callbackUrl)
                .compose(RxUtils.switch2Main());
    }
}
