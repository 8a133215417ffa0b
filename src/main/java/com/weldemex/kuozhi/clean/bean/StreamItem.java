package com.weldemex.kuozhi.clean.bean;

/**
 * One quality of a task's video: its source address.
 */
public class StreamItem {
    private String src;

    public String getSrc() {
        return src;
    }
}
