package com.weldemex.kuozhi.clean.bean.course;

import com.weldemex.kuozhi.clean.bean.CourseReview;

import java.util.List;

/**
 * A page of a classroom's reviews (user, content, rating and time, as a course's).
 */
public class ClassroomReviewDetail {
    private List<CourseReview> data;

    public List<CourseReview> getData() {
        return data;
    }
}
