/*
 * Forwards each push call unchanged to a PushDao built in the constructor. That DAO is the only
 * state this class holds.
 */
package com.weldemex.kuozhi.clean.biz.service.push;

import com.weldemex.kuozhi.clean.biz.dao.push.PushDao;
import com.weldemex.kuozhi.clean.biz.dao.push.PushDaoImpl;

import java.util.HashMap;

import rx.Observable;

public class PushServiceImpl implements PushService {

    private PushDao mPushDao;

    public PushServiceImpl() {
        // Each service instance builds its own PushDaoImpl.
        mPushDao = new PushDaoImpl();
    }

    @Override
    public Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap) {
        return mPushDao.registerPush(paramsHashMap);

    }

    @Override
    public Observable<HashMap<String, String>> registerPush(HashMap<String, String> paramsHashMap, String cookie) {
        // Passes the cookie straight through, and this layer does nothing else with it.
        return mPushDao.registerPush(paramsHashMap, cookie);
    }

    @Override
    public void saveRegId(String registerId) {
        // saveRegId and getPushRegId both use this same DAO instance.
        mPushDao.saveRegId(registerId);
    }

    @Override
    public String getPushRegId() {
        return mPushDao.getPushRegId();
    }
}
