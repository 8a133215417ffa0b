package com.baijiayun.videoplayer.bean;

/**
 * A video as playback statistics report it, and as a room plays it (its id keeps where it was left);
 * duration in seconds.
 */
public class VideoItem {
    /** Seconds between periodic statistics reports. */
    public int reportInterval = 120;
    public VideoInfo videoInfo;
    public long duration;
    public long videoId;
    public String guid;
    /** The picture shown over the video, or null for none. */
    public WaterMark waterMark;

    public static class VideoInfo {
        public long partnerId;
    }

    /** An image drawn over the video; pos "1".."4" is the corner: top left, top right, bottom right, bottom left. */
    public static class WaterMark {
        public String url;
        public String pos;
    }
}
