/*
 * Defines the VIP card screen. The presenter loads the courses and classrooms for a VIP id and
 * handles taps on a course. The view shows loading, VIP levels, completion or error states, the
 * lists and their counts, sets the user's VIP, and opens a course set with an id and type. Both
 * interfaces are package-private, so only this package can implement them.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.SimpleVip;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public class VIPCardContract {
    interface Presenter extends BasePresenter {
        void getCoursesAndClassroomsByVIPId(int vipId);

        void onRedirectCourseSetActivityByCourseId(int courseId);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showVipInfo(List<VipLevel> vipLevelList, VipLevel currentVipLevel);

        void showComplete();

        void showError();

        void showCoursesAndClassrooms(List<CourseProject> courseProjects, List<Classroom> classrooms);

        void updateCourseAndClassroomNums(int courseNum, int classroomNum);

        /**
         * Receives both the course id and its type, so the presenter must resolve the type before
         * calling.
         */
        void launchCourseSetActivity(int courseId, int courseType);

        void setUserVip(SimpleVip vip);
    }
}
