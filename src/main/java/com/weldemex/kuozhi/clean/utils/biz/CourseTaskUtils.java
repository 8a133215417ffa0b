/*
 * Decides whether a course task qualifies for a trial view from its type, free flag, course
 * setting and media storage.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

public class CourseTaskUtils {

    /**
     * isTeacherOrStudent is unboxed, so it must be non-null; the null check on task.activity
     * guards the mediaStorage read after it.
     */
    public static boolean isTryLookable(CourseTaskBean task, Boolean isTeacherOrStudent, CourseProject courseProject){
        return !isTeacherOrStudent
                && task.type.equals("video")
                && (task.isFree==0)
                && (courseProject.tryLookable == 1)
                && (task.activity != null)
                && ("cloud".equals(task.activity.mediaStorage));
    }
}
