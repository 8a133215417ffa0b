/*
 * Delegates every classroom call unchanged to a ClassroomDaoImpl made in the constructor, adding
 * no checks or caching. Each result is the DAO's Observable exactly as returned.
 */
package com.weldemex.kuozhi.clean.biz.service.classroom;

import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;
import com.weldemex.kuozhi.clean.biz.dao.classroom.ClassroomDao;
import com.weldemex.kuozhi.clean.biz.dao.classroom.ClassroomDaoImpl;
import com.weldemex.kuozhi.v3.model.Classroom;

import rx.Observable;

public class ClassroomServiceImpl implements ClassroomService{

    /**
     * Set once in the constructor and never reassigned in this class; every method reads it.
     */
    private ClassroomDao mClassroomDao;

    public ClassroomServiceImpl() {
        mClassroomDao = new ClassroomDaoImpl();
    }

    @Override
    public Observable<Boolean> leaveClassroom(int id, String token) {
        return mClassroomDao.leaveClassroom(id, token);
    }

    @Override
    public Observable<Classroom> getClassroomWithConvNo(int id, String token) {
        return mClassroomDao.getClassroomWithConvNo(id, token);
    }

    @Override
    public Observable<ClassroomReviewDetail> getReviews(int id, int offset, int limit, String token) {
        // offset comes before limit, as the callers pass them (0, 10: the first page of ten).
        return mClassroomDao.getReviews(id, offset, limit, token);
    }

    @Override
    public Observable<ClassroomMemberResult> getMembers(int id, String token) {
        return mClassroomDao.getMembers(id, token);
    }

    /**
     * This is the only classroom call that takes no token, so none is passed to the DAO.
     */
    @Override
    public Observable<Teacher[]> getTeachers(int classroomId) {
        return mClassroomDao.getTeachers(classroomId);
    }

    /**
     * The imported Classroom is the v3 model, so the bean type must be written out in full here.
     * getClassroomWithConvNo returns the imported type.
     */
    @Override
    public Observable<com.weldemex.kuozhi.clean.bean.Classroom> getClassroom(int id, String token) {
        return mClassroomDao.getClassroom(id, token);
    }

}
