/*
 * Forwards the SMS request unchanged to a ValidateDaoImpl created in the constructor. Each service
 * instance therefore owns its own DAO, and the service adds no logic of its own.
 */
package com.weldemex.kuozhi.clean.biz.service.Validate;

import com.weldemex.kuozhi.clean.biz.dao.validate.ValidateDao;
import com.weldemex.kuozhi.clean.biz.dao.validate.ValidateDaoImpl;
import com.google.gson.JsonObject;

import rx.Observable;

public class ValidateServiceImpl implements ValidateService{

    private ValidateDao mValidateDao;

    public ValidateServiceImpl() {
        mValidateDao = new ValidateDaoImpl();
    }

    @Override
    public Observable<JsonObject> requestSms(String orderId, String type, String callbackUrl, String token) {
        return mValidateDao.requestSms(orderId, type, callbackUrl, token);
    }

}
