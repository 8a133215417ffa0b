package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.test.PaperResult;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.bean.test.TestpaperResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * A testpaper task's testpaper (testpaper, homework or exercise): taking it, handing the answers
 * in, and the marked result.
 */
public interface TestpaperApi {

    /**
     * A new result of the user's (doing), with the testpaper and its questions by type.
     */
    @POST("api/courses/{courseId}/tasks/{taskId}/testpaper_results")
    Observable<TestpaperFull> startTestpaper(@Path("courseId") int courseId, @Path("taskId") int taskId);

    /**
     * answers: {"data": {question id: [its answer, …]}}; the result comes back marked.
     */
    @POST("api/testpaper_results/{resultId}")
    Observable<PaperResult> submitTestpaper(@Path("resultId") int resultId, @Body Map<String, Object> answers);

    @GET("api/testpaper_results/{resultId}")
    Observable<TestpaperResult> getTestpaperResult(@Path("resultId") int resultId);
}
