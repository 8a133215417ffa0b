/*
 * A plain Gson-mapped record that ConvManager stores and reloads as one element of a user's JSON
 * list.
 */
package com.weldemex.kuozhi.imserver.entity;

/**
 * A conversation kept on the device for its user (uid): with a user, a course or classroom
 * discussion, or one of the notification entries (convNo "notify", "thread", ...); its last
 * message and how many are unread.
 */
public class ConvEntity {
    /**
     * Stays 0 until ConvManager.save assigns one, and is carried over when a conversation with the
     * same convNo is replaced.
     */
    private int id;
    /**
     * Set by save to the manager's user id.
     */
    private int uid;
    /**
     * The key save uses to replace an existing entry.
     */
    private String convNo;
    private String type;
    private int targetId;
    private String targetName;
    private String avatar;
    /**
     * The last message's text, or "[type]" for messages that are not text.
     */
    private String laterMsg;
    /**
     * Raised by newMessage for unread messages and reset to 0 by clearReadCount.
     */
    private int unRead;
    /**
     * Milliseconds, set by newMessage; the list is sorted on it, newest first.
     */
    private long updatedTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getConvNo() {
        return convNo;
    }

    public void setConvNo(String convNo) {
        this.convNo = convNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLaterMsg() {
        return laterMsg;
    }

    public void setLaterMsg(String laterMsg) {
        this.laterMsg = laterMsg;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
