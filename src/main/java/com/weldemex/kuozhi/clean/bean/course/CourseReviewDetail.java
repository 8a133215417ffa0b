package com.weldemex.kuozhi.clean.bean.course;

import com.weldemex.kuozhi.clean.bean.CourseReview;

import java.util.List;

/**
 * A page of a course's reviews.
 */
public class CourseReviewDetail {
    private List<CourseReview> data;

    public List<CourseReview> getData() {
        return data;
    }
}
