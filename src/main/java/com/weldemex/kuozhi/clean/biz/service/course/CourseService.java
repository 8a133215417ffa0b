/*
 * Contract for reading a course's outline, one task and its reviews, each as an Observable and
 * each sent with the caller's token.
 */
package com.weldemex.kuozhi.clean.biz.service.course;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.course.CourseReviewDetail;

import java.util.List;

import rx.Observable;

public interface CourseService {
    /**
     * format: "tree" for chapters, units and lessons with their tasks.
     */
    Observable<List<CourseItemBean>> getCourseItemWithLessons(int courseId, String format, String token);

    /**
     * Same items as getCourseItemWithLessons, but with no format choice.
     */
    Observable<List<CourseItemBean>> getCourseItems(int courseId, String token);

    Observable<CourseTaskBean> getCourseTask(int courseId, int taskId, String token);

    /**
     * offset and limit page through the reviews.
     */
    Observable<CourseReviewDetail> getReviews(int courseId, int offset, int limit, String token);
}
