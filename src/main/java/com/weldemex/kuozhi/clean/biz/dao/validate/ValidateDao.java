/*
 * Contract for a single SMS request call whose reply is a raw Gson JsonObject.
 */
package com.weldemex.kuozhi.clean.biz.dao.validate;

import com.google.gson.JsonObject;

import rx.Observable;

public interface ValidateDao {
    Observable<JsonObject> requestSms(String orderId, String type, String callbackUrl, String token);

}
