/*
 * Lets an implementer receive a course task once it is finished.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

public interface TaskFragmentAllocation {

    void finishTask(CourseTaskBean task);
}
