package com.weldemex.kuozhi.v3.model;

/**
 * An error in a mapi_v2 answer (MsgCode.error).
 */
public class Error {
    public int code;
    public String message;
}
