package com.weldemex.kuozhi.clean.bean.course;

/**
 * A course as a chat target: its id, title and picture.
 */
public class Course {
    public int id;
    public String title;
    public String middlePicture;
}
