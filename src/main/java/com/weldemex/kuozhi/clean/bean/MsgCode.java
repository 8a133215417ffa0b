/*
 * Message text and a numeric code, plus an error of the v3 model Error type.
 */
package com.weldemex.kuozhi.clean.bean;

public class MsgCode {
    public com.weldemex.kuozhi.v3.model.Error error;
    public String msg;
    public int code;
}
