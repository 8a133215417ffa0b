/*
 * Carries one reply as read from the server: its fields have getters only, and its author and
 * attachments reuse the nested types of CourseThread.
 */
package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.thread.CourseThread;

import java.io.Serializable;

/**
 * A reply in a question thread; content is HTML.
 */
public class CourseThreadPost implements Serializable {
    private int id;
    private int courseId;
    private String source;
    private String content;
    private String createdTime;
    private CourseThread.Author user;
    private CourseThread.Attachment attachments;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public CourseThread.Author getUser() {
        return user;
    }

    public CourseThread.Attachment getAttachments() {
        return attachments;
    }

    /**
     * The only setter, so the attachments can be replaced after the reply is read while every
     * other field stays as it came.
     */
    public void setAttachments(CourseThread.Attachment attachments) {
        this.attachments = attachments;
    }
}
