package com.weldemex.kuozhi.clean.bean.course;

import com.weldemex.kuozhi.clean.bean.CourseProject;

/**
 * A course as a chat target or a download group: its id, title and picture.
 */
public class Course {
    public int id;
    public String title;
    public String middlePicture;

    public Course parse(CourseProject courseProject) {
        id = courseProject.id;
        title = courseProject.getTitle();
        middlePicture = courseProject.courseSet.cover.middle;
        return this;
    }
}
