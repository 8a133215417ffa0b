/*
 * Serializable course review with its author, content, a rating kept as a string, the update time
 * and the reviewed course.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class CourseReview implements Serializable{

    public CourseMember.User user;
    public String content;
    public String rating;
    public String updatedTime;
    public CourseProject course;

}
