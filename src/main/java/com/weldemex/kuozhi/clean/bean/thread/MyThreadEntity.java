package com.weldemex.kuozhi.clean.bean.thread;

/**
 * A thread the user asked, or answered in: threadContent is the question an answer belongs to,
 * questionType the kind of its attachment (audio, video, image) when it has one.
 */
public class MyThreadEntity {
    private int id;
    private int courseId;
    private String source;
    private String title;
    private String questionType;
    private String content;
    private String threadContent;
    private String updatedTime;
    private int notReadPostNum;
    private Course course;

    public static class Course {
        public String title;
    }

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getContent() {
        return content;
    }

    public String getThreadContent() {
        return threadContent;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public int getNotReadPostNum() {
        return notReadPostNum;
    }

    public void setNotReadPostNum(int notReadPostNum) {
        this.notReadPostNum = notReadPostNum;
    }

    public Course getCourse() {
        return course;
    }
}
