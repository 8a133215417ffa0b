/*
 * Service-layer contract for the SMS request, matching ValidateDao's single method parameter for
 * parameter.
 */
package com.weldemex.kuozhi.clean.biz.service.Validate;

import com.google.gson.JsonObject;

import rx.Observable;

public interface ValidateService {
    Observable<JsonObject> requestSms(String orderId, String type, String callbackUrl, String token);
}
