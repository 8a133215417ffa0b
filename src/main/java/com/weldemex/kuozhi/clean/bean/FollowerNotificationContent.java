/*
 * Follower notification payload that holds the opration string, user id, avatar and user name.
 */
package com.weldemex.kuozhi.clean.bean;

public class FollowerNotificationContent {
    public String opration;
    public String userId;
    public String avatar;
    public String userName;
}
