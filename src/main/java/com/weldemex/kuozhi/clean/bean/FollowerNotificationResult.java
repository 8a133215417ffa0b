/*
 * Array of follower notifications, with the total count kept as a string.
 */
package com.weldemex.kuozhi.clean.bean;

public class FollowerNotificationResult {
    public FollowerNotification[] data;
    public String total;
}
