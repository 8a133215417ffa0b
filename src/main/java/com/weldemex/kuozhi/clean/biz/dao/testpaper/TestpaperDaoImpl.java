/*
 * Each call builds a TestpaperApi with the caller's token through api(token), without baseOnApi(),
 * and composes RxUtils.switch2Main() onto it.
 */
package com.weldemex.kuozhi.clean.biz.dao.testpaper;

import com.weldemex.kuozhi.clean.api.TestpaperApi;
import com.weldemex.kuozhi.clean.bean.test.PaperResult;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.bean.test.TestpaperResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class TestpaperDaoImpl implements TestpaperDao {

    @Override
    public Observable<TestpaperFull> startTestpaper(int courseId, int taskId, String token) {
        return api(token).startTestpaper(courseId, taskId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<PaperResult> submitTestpaper(int resultId, Map<Integer, List<String>> answers, String token) {
        // The answers are wrapped as the single entry "data" of an immutable map, so answers {12:
        // ["A", "C"]} become {"data": {12: ["A", "C"]}} and the api receives them under that one
        // key.
        return api(token).submitTestpaper(resultId, Collections.singletonMap("data", answers)).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<TestpaperResult> getTestpaperResult(int resultId, String token) {
        return api(token).getTestpaperResult(resultId).compose(RxUtils.switch2Main());
    }

    private static TestpaperApi api(String token) {
        // Built per call, so each request uses the token passed to it.
        return HttpUtils.getInstance().addTokenHeader(token).createApi(TestpaperApi.class);
    }
}
