package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;

import java.io.Serializable;
import java.util.List;

/**
 * A task as something to play or download: its media address and kind. In the download picker a
 * catalog item too: itemType "chapter" (type "chapter" or "unit") or "lesson" (type the task's).
 */
public class LessonItemBean implements Serializable {
    public int id;
    public int courseId;
    public String title;
    public String type;
    public String mediaUri;
    public String itemType;
    public String status;
    public String mediaSource;
    public String mediaStorage;
    public String replayStatus;
    public boolean lock;
    public UploadFile uploadFile;
    public List<String> subtitlesUrls;
    public String videoDefinitionName;
    public transient boolean isSelected;
    /**
     * The local download record, kept in M3U8Util's table rather than in the cached JSON.
     */
    public transient M3U8DbModel m3u8Model;
    /**
     * Seconds of the video's opening that the player may skip.
     */
    private int headLength;

    /**
     * The catalog item (chapter, unit, or lesson with its tasks) as a picker row; a lesson stands
     * for its first task.
     */
    public LessonItemBean parse(CourseItemBean item, int courseId) {
        this.courseId = courseId;
        title = item.title;
        if (!"lesson".equals(item.type)) {
            itemType = "chapter";
            type = item.type;
            return this;
        }
        CourseTaskBean task = item.getFirstCourseTask();
        itemType = "lesson";
        id = task.id;
        type = task.type;
        status = task.status;
        lock = task.lock;
        mediaSource = task.activity.mediaSource;
        mediaStorage = task.activity.mediaStorage;
        replayStatus = task.activity.replayStatus;
        subtitlesUrls = task.activity.subtitlesUrls;
        uploadFile = new UploadFile();
        uploadFile.storage = mediaStorage;
        return this;
    }

    public int getHeadLength() {
        return headLength;
    }

    public void setHeadLength(int headLength) {
        this.headLength = headLength;
    }

    public static class UploadFile implements Serializable {
        /**
         * "cloud" or "local" (the school's own disk, not downloadable).
         */
        public String storage;
    }
}
