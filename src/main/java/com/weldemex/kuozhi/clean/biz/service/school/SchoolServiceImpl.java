/*
 * Implements the school calls by forwarding each one, with its arguments in the same order, to a
 * SchoolDao built in the constructor. No result is transformed and no state is kept beyond that
 * DAO.
 */
package com.weldemex.kuozhi.clean.biz.service.school;

import com.weldemex.kuozhi.clean.bean.SchoolApp;
import com.weldemex.kuozhi.clean.bean.SystemInfo;
import com.weldemex.kuozhi.clean.bean.Token;
import com.weldemex.kuozhi.clean.bean.htmlapp.UpdateAppMeta;
import com.weldemex.kuozhi.clean.biz.dao.school.SchoolDao;
import com.weldemex.kuozhi.clean.biz.dao.school.SchoolDaoImpl;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

public class SchoolServiceImpl implements SchoolService {

    /**
     * Set once in the constructor.
     */
    private SchoolDao mSchoolDao;

    public SchoolServiceImpl() {
        mSchoolDao = new SchoolDaoImpl();
    }

    @Override
    public Observable<Token> getToken(String siteUrl) {
        return mSchoolDao.getToken(siteUrl);
    }

    @Override
    public Observable<SystemInfo> getSystemInfo(String siteUrl) {
        return mSchoolDao.getSystemInfo(siteUrl);
    }

    @Override
    public Observable<ResponseBody> getSiteInfo(String siteUrl) {
        // The body is handed back unread, so the subscriber is responsible for consuming it.
        return mSchoolDao.getSiteInfo(siteUrl);
    }

    @Override
    public Observable<Boolean> registDevice(Map<String, String> options) {
        // The options map is passed through unchanged, and this layer adds no keys.
        return mSchoolDao.registDevice(options);
    }

    @Override
    public Observable<List<SchoolApp>> getSchoolApps() {
        return mSchoolDao.getSchoolApps();
    }

    @Override
    public Observable<UpdateAppMeta> getH5Version(String buildVersion, String packageName) {
        // Both strings keep their order: buildVersion first, then packageName.
        return mSchoolDao.getH5Version(buildVersion, packageName);
    }
}
