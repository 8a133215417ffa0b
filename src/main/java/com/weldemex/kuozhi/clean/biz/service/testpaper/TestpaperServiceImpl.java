/*
 * Passes each test paper call to a TestpaperDao made in the constructor and returns the DAO's
 * Observable as is; no argument is checked or changed, so the answers map reaches the DAO exactly
 * as the caller built it.
 */
package com.weldemex.kuozhi.clean.biz.service.testpaper;

import com.weldemex.kuozhi.clean.bean.test.PaperResult;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.bean.test.TestpaperResult;
import com.weldemex.kuozhi.clean.biz.dao.testpaper.TestpaperDao;
import com.weldemex.kuozhi.clean.biz.dao.testpaper.TestpaperDaoImpl;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class TestpaperServiceImpl implements TestpaperService {

    private TestpaperDao mTestpaperDao;

    /**
     * A fresh TestpaperDaoImpl per service instance; nothing here shares it.
     */
    public TestpaperServiceImpl() {
        mTestpaperDao = new TestpaperDaoImpl();
    }

    @Override
    public Observable<TestpaperFull> startTestpaper(int courseId, int taskId, String token) {
        return mTestpaperDao.startTestpaper(courseId, taskId, token);
    }

    @Override
    public Observable<PaperResult> submitTestpaper(int resultId, Map<Integer, List<String>> answers, String token) {
        return mTestpaperDao.submitTestpaper(resultId, answers, token);
    }

    @Override
    public Observable<TestpaperResult> getTestpaperResult(int resultId, String token) {
        return mTestpaperDao.getTestpaperResult(resultId, token);
    }
}
