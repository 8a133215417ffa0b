/*
 * Stand-in for Xiaomi MiPush's message (com.xiaomi.mipush.sdk; not served): a notification the
 * push server sent, its content (the sender's payload), description (the text shown) and the id
 * of the notification it shows as.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private int notifyId;
    private String title;
    private String content;
    private String description;

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
