/*
 * Each method gets a ClassroomApi from api(token), makes the matching call and composes
 * RxUtils.switch2Main() onto it. No state is kept between calls. api(token) runs afresh for every
 * request, so each request carries the token passed to it.
 */
package com.weldemex.kuozhi.clean.biz.dao.classroom;

import com.weldemex.kuozhi.clean.api.ClassroomApi;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;

import rx.Observable;

public class ClassroomDaoImpl implements ClassroomDao {

    @Override
    public Observable<Boolean> leaveClassroom(int id, String token) {
        return api(token).leaveClassroom(id).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<com.weldemex.kuozhi.v3.model.Classroom> getClassroomWithConvNo(int id, String token) {
        return api(token).getClassroomWithConvNo(id).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ClassroomReviewDetail> getReviews(int id, int offset, int limit, String token) {
        // offset and limit pass to the api unchanged and in that order, after id; paging is left
        // to the caller.
        return api(token).getReviews(id, offset, limit).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ClassroomMemberResult> getMembers(int id, String token) {
        return api(token).getMembers(id).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<Teacher[]> getTeachers(int id) {
        // Passes null instead of a caller token, because this method takes none.
        return api(null).getTeachers(id).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<Classroom> getClassroom(int id, String token) {
        return api(token).getClassroom(id).compose(RxUtils.switch2Main());
    }

    /**
     * Unlike IMDaoImpl and ThreadDaoImpl, this does not call baseOnApi() before adding the token
     * header.
     */
    private static ClassroomApi api(String token) {
        return HttpUtils.getInstance().addTokenHeader(token).createApi(ClassroomApi.class);
    }
}
