package com.weldemex.kuozhi.clean.module.course;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

/**
 * The course screen: a course (plan) with the learner's membership, its tabs, and the live room
 * a live task opens.
 */
public interface CourseProjectContract {

    interface View extends BaseView<Presenter> {
        void showLoadView(boolean show);

        void showCourseProject(CourseProject courseProject);

        void showFragments(List<CourseProjectEnum> modules, CourseProject courseProject, boolean isJoin);

        /**
         * liveInfo: {"provider", "extra": {what the provider's player needs}}.
         */
        void startLive(CourseTaskBean task, JsonObject liveInfo);

        /**
         * url: a video's address, or the page of a document or text.
         */
        void showTaskMedia(CourseTaskBean task, String url);
    }

    interface Presenter extends BasePresenter {
        /**
         * Null until the course has loaded.
         */
        CourseProject getCourseProject();

        boolean isJoin();

        /**
         * Gets a ticket for the live task, then the room it opens.
         */
        void enterLive(CourseTaskBean task);

        /**
         * The media of a task that the course screen shows itself.
         */
        void loadTaskMedia(CourseTaskBean task);
    }
}
