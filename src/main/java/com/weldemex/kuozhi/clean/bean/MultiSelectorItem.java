/*
 * Immutable record of one picked file: the constructor sets every field, and the getters expose
 * only path, thumbnail and duration.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A picture or video of the device picked in the selector; duration in milliseconds (videos).
 */
public class MultiSelectorItem implements Serializable {
    private String path;
    private String name;
    private long size;
    /**
     * Held as an int, so at most about 24.8 days of milliseconds fit.
     */
    private int duration;
    private String thumbnail;
    private boolean video;

    public MultiSelectorItem(String path, String name, long size, int duration, String thumbnail, boolean video) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getDuration() {
        return duration;
    }
}
