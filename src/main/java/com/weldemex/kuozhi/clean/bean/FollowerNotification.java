/*
 * Notification record with string ids, type, creation time and structured follower content.
 */
package com.weldemex.kuozhi.clean.bean;

public class FollowerNotification {
    public String id;
    public String type;
    public FollowerNotificationContent content;
    public String userId;
    public String createdTime;
}
