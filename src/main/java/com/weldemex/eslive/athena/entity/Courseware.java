/*
 * Serializable holder of a media id and an int opened value, read only through getters.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class Courseware implements Serializable {
    private String mediaId;
    private int opened;

    public String getMediaId() {
        return mediaId;
    }

    public int getOpened() {
        return opened;
    }
}
