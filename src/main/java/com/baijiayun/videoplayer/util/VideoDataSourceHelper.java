package com.baijiayun.videoplayer.util;

/**
 * What a player plays: a local file path (starting with "/") or an HTTP(S) URL.
 */
public class VideoDataSourceHelper {

    private final String videoUri;

    public VideoDataSourceHelper(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoUri() {
        return videoUri;
    }
}
