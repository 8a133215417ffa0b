/*
 * Retrofit declarations that return rx Observables; each path is relative and resolves against the
 * base URL of the Retrofit that builds the interface.
 */
package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Classrooms, their members, teachers and reviews, and the user's classrooms (paths from the host).
 */
public interface ClassroomApi {

    @GET("api/classrooms/{id}")
    Observable<Classroom> getClassroom(@Path("id") int id);

    /**
     * Same request as getClassroom, parsed into a different model class, so which fields get
     * filled depends on that class, not on the call.
     */
    @GET("api/classrooms/{id}")
    Observable<com.weldemex.kuozhi.v3.model.Classroom> getClassroomWithConvNo(@Path("id") int id);

    /**
     * DELETE on the member resource, with the answer body parsed as a Boolean.
     */
    @DELETE("api/classrooms/{id}/member")
    Observable<Boolean> leaveClassroom(@Path("id") int id);

    /**
     * offset and limit go out as query parameters exactly as given; the caller does the paging
     * arithmetic.
     */
    @GET("api/classrooms/{id}/reviews")
    Observable<ClassroomReviewDetail> getReviews(@Path("id") int id, @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/classrooms/{id}/members")
    Observable<ClassroomMemberResult> getMembers(@Path("id") int id);

    /**
     * The answer is parsed into an array, not a List.
     */
    @GET("api/classrooms/{id}/teachers")
    Observable<Teacher[]> getTeachers(@Path("id") int id);

    /**
     * The classrooms the logged-in user learns in.
     */
    @GET("api/me/classrooms")
    Observable<List<Classroom>> getMyClassrooms();
}
