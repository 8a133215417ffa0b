package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.TaskResult;

import java.io.Serializable;
import java.util.List;

/**
 * A task of a course (video, audio, text, discuss, ...) with the user's result of it.
 */
public class CourseTaskBean implements Serializable {
    public int id;
    public String title;
    public String type;
    public int seq;
    /**
     * 1: free to learn without joining.
     */
    public int isFree;
    public boolean lock;
    public String mode;
    /**
     * "published" once learners may see it.
     */
    public String status;
    public TaskResult result;
    /**
     * Where the school limits how long the task may be played: the seconds the user has left.
     */
    public int remainTime;
    public TaskActivity activity;

    public boolean isFinished() {
        return result != null && "finish".equals(result.status);
    }

    public static class TaskActivity implements Serializable {
        /**
         * "cloud" for media the school's cloud serves.
         */
        public String mediaStorage;
        /**
         * "self" for media the school uploaded itself.
         */
        public String mediaSource;
        /**
         * A live task's replay: "videoGenerated" once it can be watched.
         */
        public String replayStatus;
        public List<String> subtitlesUrls;
        public String title;
        /**
         * HTML.
         */
        public String content;
        public FinishCondition finishCondition;
    }

    public static class FinishCondition implements Serializable {
        public String text;

        public String getText() {
            return text;
        }
    }
}
