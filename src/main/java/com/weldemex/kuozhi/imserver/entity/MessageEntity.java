package com.weldemex.kuozhi.imserver.entity;

/**
 * A message as the IM server hands it on: its number, its conversation, its sender and, in msg,
 * the message body as JSON (see MessageBody).
 */
public class MessageEntity {
    private String msgNo;
    private String convNo;
    private int fromId;
    private String fromName;
    private String msg;
    private long time;

    public String getMsgNo() {
        return msgNo;
    }

    public String getConvNo() {
        return convNo;
    }

    public int getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }
}
