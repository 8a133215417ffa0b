/*
 * Contract for a test paper's three calls: start one for a course task, submit answers, and read
 * the result.
 */
package com.weldemex.kuozhi.clean.biz.service.testpaper;

import com.weldemex.kuozhi.clean.bean.test.PaperResult;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.bean.test.TestpaperResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface TestpaperService {

    Observable<TestpaperFull> startTestpaper(int courseId, int taskId, String token);

    /**
     * answers maps each integer key to its list of answer strings.
     */
    Observable<PaperResult> submitTestpaper(int resultId, Map<Integer, List<String>> answers, String token);

    Observable<TestpaperResult> getTestpaperResult(int resultId, String token);
}
