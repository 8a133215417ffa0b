package com.weldemex.kuozhi.clean.module.course;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksFragment;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksGammaFragment;
import com.weldemex.kuozhi.clean.utils.biz.CompatibleUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * The tabs of the course screen: each a fragment (by class name) with its title.
 */
public enum CourseProjectEnum {
    /**
     * The catalog: the chapter-strip one where the school supports it, else the older list.
     */
    TASKS(R.string.course_tasks);

    private final int mTitle;

    CourseProjectEnum(int title) {
        mTitle = title;
    }

    public String getModuleName() {
        return CompatibleUtils.isSupportVersion(CompatibleUtils.SupportType.TASKGAMMA_SUPPORT)
                ? CourseTasksGammaFragment.class.getName() : CourseTasksFragment.class.getName();
    }

    public CharSequence getModuleTitle() {
        return WeldemexApp.app.getString(mTitle);
    }
}
