/*
 * Describes one media document page: page number, media id, top and bottom positions, URL, play
 * token, image list and count. The position getters round to two decimal places, and count has no
 * setter.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;
import java.util.List;

public class MediaDocument implements Serializable {
    private int page;
    private String mediaId;
    private float pageTopPos;
    private float pageBottomPos;
    private String url;
    private int count;
    private String playToken;

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private List<String> images;

    public String getMediaId() {
        // Returns an empty string instead of null, so callers can compare ids without a null
        // check; getImages has no such guard.
        return this.mediaId != null ? this.mediaId : "";
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /**
     * Scales by 100, rounds half up, then divides: 0.456 gives 45.6, then 46, then 0.46.
     */
    public float getPageTopPos() {
        return Math.round(pageTopPos * 100) / 100.0f;
    }

    public float getPageBottomPos() {
        return Math.round(pageBottomPos * 100) / 100.0f;
    }

    /**
     * Rounds the raw difference, so the result can differ by 0.01 from subtracting the two rounded
     * getters.
     */
    public float getDelta() {
        return Math.round((pageBottomPos - pageTopPos) * 100) / 100.0f;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPageTopPos(float pageTopPos) {
        this.pageTopPos = pageTopPos;
    }

    public void setPageBottomPos(float pageBottomPos) {
        this.pageBottomPos = pageBottomPos;
    }

    public List<String> getImages() {
        return images;
    }

    public int getCount() {
        return count;
    }
}
