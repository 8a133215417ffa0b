package com.weldemex.kuozhi.clean.module.course.task.catalog.bean;

/**
 * The kinds of a catalog's items, as the school names them (toString()).
 */
public enum CourseItemType {
    UNIT, LESSON;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
