package com.weldemex.kuozhi.imserver;

import java.io.Serializable;

/**
 * A message for the IM server: the command, the conversation and receiver, and the message itself.
 */
public class SendEntity implements Serializable {
    private String cmd;
    private String convNo;
    private String toId;
    private String msg;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setConvNo(String convNo) {
        this.convNo = convNo;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
