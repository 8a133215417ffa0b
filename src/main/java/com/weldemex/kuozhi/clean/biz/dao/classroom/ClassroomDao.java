/*
 * Declares the classroom calls: leaving a classroom, fetching it in two different models, a page
 * of its reviews, and its members and teachers; every result is an Observable.
 */
package com.weldemex.kuozhi.clean.biz.dao.classroom;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;

import rx.Observable;

public interface ClassroomDao {
    Observable<Boolean> leaveClassroom(int id, String token);

    /**
     * Written fully qualified because this v3 Classroom model clashes with the imported bean
     * Classroom.
     */
    Observable<com.weldemex.kuozhi.v3.model.Classroom> getClassroomWithConvNo(int id, String token);

    Observable<ClassroomReviewDetail> getReviews(int id, int offset, int limit, String token);

    Observable<ClassroomMemberResult> getMembers(int id, String token);

    Observable<Teacher[]> getTeachers(int id);

    Observable<Classroom> getClassroom(int id, String token);
}
