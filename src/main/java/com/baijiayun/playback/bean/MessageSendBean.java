package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message of the signal file, written to the chat segment in the signal file's own keys.
 */
public class MessageSendBean {
    @SerializedName("class_id")
    public String classId;
    public String content;
    @SerializedName("message_type")
    public String messageType;
    public String channel;
    public User from;
    @SerializedName("offset_timestamp")
    public long offsetTimestamp;
    public long timestamp;

    public static class User {
        public String avatar, id, name, number;
        @SerializedName("end_type")
        public int endType;
        public int status, type;
    }
}
