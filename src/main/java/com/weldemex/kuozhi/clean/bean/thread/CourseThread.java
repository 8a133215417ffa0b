package com.weldemex.kuozhi.clean.bean.thread;

import java.io.Serializable;
import java.util.List;

/**
 * A question thread of a course. A "web" thread (asked on the school's site) shows its title, one
 * asked in the app its content; attachments are the thread's own audio, video or pictures.
 */
public class CourseThread implements Serializable {
    public int id;
    public int courseId;
    public int taskId;
    /** The second of the task's video the question was asked at. */
    public int videoAskTime;
    public String source;
    public String title;
    public String content;
    public String createdTime;
    public int postNum;
    public Attachment attachments;
    public Author user;

    /**
     * The author of a thread or post, as the thread API sends it (not the logged-in bean.User).
     */
    public static class Author implements Serializable {
        private int id;
        private String nickname;
        private Avatar avatar;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public Avatar getAvatar() {
            return avatar;
        }
    }

    public static class Avatar implements Serializable {
        public String middle;
    }

    public static class Attachment implements Serializable {
        private Audio audio;
        private Video video;
        private List<Picture> pictures;

        public Audio getAudio() {
            return audio;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public List<Picture> getPictures() {
            return pictures;
        }

        public void setPictures(List<Picture> pictures) {
            this.pictures = pictures;
        }

        /** url: a local file of a reply just sent; the server's files are asked for by id. */
        public static class Audio implements Serializable {
            private int id;
            private long length;
            private String url;

            public int getId() {
                return id;
            }

            public long getLength() {
                return length;
            }

            public void setLength(long length) {
                this.length = length;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class Video implements Serializable {
            private int id;
            private String thumbnail;
            private long length;
            private String url;

            public int getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public long getLength() {
                return length;
            }

            public void setLength(long length) {
                this.length = length;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class Picture implements Serializable {
            private int id;
            private String thumbnail;
            private String url;

            public int getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
