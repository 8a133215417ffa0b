/*
 * Pairs a Presenter and a View for the course set screen. The View forwards user actions to the
 * Presenter: buying, consulting a teacher, collecting or uncollecting the set, playing trial media
 * and switching courses. The Presenter reports results back through View callbacks such as
 * setCourseSet, showFragments, showPlanDialog and showFavorite. Both sides are plain interfaces,
 * so behaviour depends on the implementations.
 */
package com.weldemex.kuozhi.clean.module.courseset;

import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseSet;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.bean.innerbean.Teacher;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

interface CourseSetContract {

    interface Presenter extends BasePresenter {

        void displayMemberState();

        /**
         * 购买
         */
        void buy();

        /**
         * 咨询老师
         */
        void consult();

        /**
         * Lets the view query membership directly instead of waiting for a callback.
         */
        boolean isCourseMember();

        /**
         * 课程收藏
         */
        void collectCourseSet();

        /**
         * Counterpart of collectCourseSet; the outcome is reported back through the View's
         * favorite callbacks.
         */
        void cancelCollectCourseSet();

        void setCourseSetState(String flag);

        void onPlayVideoTrial(CourseTaskBean task);

        void onPlayAudioTrial(CourseTaskBean task);

        void initTrialTaskInCover(int inCoverTaskId);

        /**
         * Takes a course id, unlike switching by list position.
         */
        void switchCourseById(int id);

    }

    interface View extends BaseView<Presenter> {

        /**
         * The flag selects the label for members versus non-members.
         */
        void setLearnButtonText(boolean isMember);

        void showProcessDialog(boolean show);

        void showToast(int type, String message);

        @Override
        void close();

        void launchLoginActivity();

        void launchConfirmOrderActivity(CourseProject courseProject);

        void setCourseSet(CourseSet courseSet);

        /**
         * position is passed together with the project list for the fragments to use.
         */
        void showFragments(String[] titleArray, String[] fragmentNameArray, CourseSet courseSet, List<CourseProject> projectList, int position);

        void setDialogData(List<CourseProject> projectList);

        void showPlanDialog(List<CourseProject> projectList, List<VipLevel> vipLevel, CourseSet courseSet);

        void showFavoriteCourseSet(boolean favorite);

        void launchCourseProjectActivity(int courseProjectId);

        void launchChatActivity(Teacher teacher);

        void showLoadView(boolean visibility);

        void initTrialTask(CourseTaskBean courseTaskBean);

        void setTrialLayoutVisible(boolean visible);

        void playTrialVideo(CourseTaskBean task, LessonItemBean lesson);

        void playTrialAudio(CourseTaskBean task, LessonItemBean lesson);

        void showFavorite(boolean isFavorite);

        /**
         * leftTime is a long, separate from the activity name.
         */
        void showDiscountInfo(String discountName, long leftTime);
    }
}
