/*
 * Course reads are built per call: api(token) makes a CourseApi carrying the given token, the
 * matching endpoint is called, and RxUtils.switch2Main is composed onto the result before it goes
 * back to the caller, who must still subscribe.
 */
package com.weldemex.kuozhi.clean.biz.service.course;

import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.course.CourseReviewDetail;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;

import java.util.List;

import rx.Observable;

/**
 * The course calls go straight to CourseApi; answers arrive on the main thread.
 */
public class CourseServiceImpl implements CourseService {

    @Override
    public Observable<List<CourseItemBean>> getCourseItemWithLessons(int courseId, String format, String token) {
        return api(token).getCourseItemWithLessons(courseId, format).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<List<CourseItemBean>> getCourseItems(int courseId, String token) {
        return api(token).getCourseItems(courseId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<CourseTaskBean> getCourseTask(int courseId, int taskId, String token) {
        return api(token).getCourseTask(courseId, taskId).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<CourseReviewDetail> getReviews(int courseId, int offset, int limit, String token) {
        return api(token).getReviews(courseId, offset, limit).compose(RxUtils.switch2Main());
    }

    /**
     * Runs on every call rather than being cached, so each request is built with the token passed
     * to that call; all four methods depend on it.
     */
    private static CourseApi api(String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(CourseApi.class);
    }
}
