/*
 * Declares the task catalog screen's contract. The presenter updates task states, course progress
 * and the next task's location for a course set through setCourseProject. The view shows the task
 * list, the learning progress, a clicked position with its task, and a hint on the cover about the
 * next task or course completion. Tasks travel as a map from each parent course item to the list
 * of its child items.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;
import java.util.Map;

public interface CourseTasksGammaContract {

    /**
     * Callbacks the presenter drives; task lists arrive keyed by parent item, with that item's
     * children as the value.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 设置课程列表
         *
         * @param learnItems
         * @param isInsert
         */
        void showCourseTasks(Map<CourseItemBean, List<CourseItemBean>> learnItems, boolean isInsert);

        /**
         * 设置课程进度
         *
         * @param courseLearningProgress
         */
        void showLearnProgress(CourseLearningProgress courseLearningProgress);

        /**
         * 获取点击位置
         * @param position 点击的位置
         * @param courseTaskBean 点击位置task数据
         */
        void setTaskLocation(int position, CourseTaskBean courseTaskBean);

        /**
         * 设置结课提示信息
         *
         * @param courseTaskBean
         * @param isFinish
         */
        void showNextTaskOnCover(CourseTaskBean courseTaskBean, boolean isFinish);
    }

    /**
     * getNextTaskLocation takes the same map shape the view receives plus the task being learned,
     * and returns nothing, so any result has to reach the screen through a view callback.
     */
    interface Presenter extends BasePresenter {
        /**
         * 更新所有列表项的状态
         */
        void updateCourseTaskItemWithLessonStatus();

        /**
         * 更新课程进度条信息
         */
        void updateCourseProgress();

        /**
         * 获取当前学习位置
         */
        void getNextTaskLocation(Map<CourseItemBean, List<CourseItemBean>> learnItems, final CourseTaskBean currentLearnTask);

        /**
         * 设置课程项目
         *
         * @param courseId
         */
        void setCourseProject(int courseId);
    }

}
