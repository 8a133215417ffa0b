package com.weldemex.kuozhi.clean.module.course.task.catalog;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

/**
 * 任务列表点击回掉接口
 */
public interface CourseTaskAllocation {

    /**
     * 点击了哪项
     *
     * @param courseTaskBean
     */
    int setCurrentClickItem(CourseTaskBean courseTaskBean);
}
