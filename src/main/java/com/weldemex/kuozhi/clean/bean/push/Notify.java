package com.weldemex.kuozhi.clean.bean.push;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import utils.GsonUtils;

/**
 * A notification kept on the device: its type (e.g. "course.join"), its push body (content, a JSON
 * object of strings with the ids it is about), its message (HTML) and when it came (milliseconds).
 */
public class Notify {
    private int id;
    private String type;
    private String content;
    private String message;
    private long createdTime;
    private int courseId;
    private int lessonId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The content as a map.
     */
    public Map<String, Object> getObjectContent() {
        return GsonUtils.parseJson(content, new TypeToken<Map<String, Object>>() {
        });
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
