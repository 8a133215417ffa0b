/*
 * Contract for classroom operations: leaving a classroom, fetching a classroom, its reviews in
 * offset/limit pages, its members and its teachers. The two classroom lookups return different
 * types: getClassroomWithConvNo returns the v3 model Classroom, and getClassroom returns the bean
 * Classroom imported here.
 */
package com.weldemex.kuozhi.clean.biz.service.classroom;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;

import rx.Observable;

public interface ClassroomService {
    Observable<Boolean> leaveClassroom(int id, String token);

    Observable<com.weldemex.kuozhi.v3.model.Classroom> getClassroomWithConvNo(int id, String token);

    Observable<ClassroomReviewDetail> getReviews(int id, int offset, int limit, String token);

    Observable<ClassroomMemberResult> getMembers(int id, String token);

    Observable<Teacher[]> getTeachers(int id);

    Observable<Classroom> getClassroom(int id, String token);
}
