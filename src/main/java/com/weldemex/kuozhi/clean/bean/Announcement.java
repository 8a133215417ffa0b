/*
 * Serializable data holder for an announcement, with ids, target type, content, a link and time
 * strings, and no behaviour of its own.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Announcement implements Serializable{
    public int id;
    public int targetId;
    public String targetType;
    public String startTime;
    public String endTime;
    public String updatedTime;
    public String url;
    public String createdTime;
    public String content;
    public int userId;
}
