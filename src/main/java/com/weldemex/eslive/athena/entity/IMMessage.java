/*
 * Splits one bar-delimited incoming message string into a timestamp, sync time, operation, sender
 * id and data. None of these fields can change after construction.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class IMMessage implements Serializable {

    private long timeStamp;
    private long syncTime;
    private String op;
    private int senderClientId;
    private String data;

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public String getOp() {
        return op;
    }

    public int getSenderClientId() {
        return senderClientId;
    }

    public String getData() {
        return data;
    }

    /**
     * Expects timestamp|syncTime|op|senderId|data. For example, 1700|5|chat|42|hi|x yields 1700,
     * 5, chat, 42 and data hi|x, because data is everything after the fourth bar. A non-numeric
     * number field becomes 0, or -1 for the sender. With fewer than four bars, substring throws
     * StringIndexOutOfBoundsException, which is not caught.
     */
    public IMMessage(String result) {
        int start = 0;
        int last = result.indexOf("|");
        try {
            this.timeStamp = Long.parseLong(result.substring(start, last));
        } catch (NumberFormatException e) {
            this.timeStamp = 0;
        }

        start = last + 1;
        last = result.indexOf("|", start);
        try {
            this.syncTime = Long.parseLong(result.substring(start, last));
        } catch (NumberFormatException e) {
            this.syncTime = 0;
        }

        start = last + 1;
        last = result.indexOf("|", start);
        this.op = result.substring(start, last);

        start = last + 1;
        last = result.indexOf("|", start);
        try {
            this.senderClientId = Integer.parseInt(result.substring(start, last));
        } catch (NumberFormatException e) {
            this.senderClientId = -1;
        }

        this.data = result.substring(last + 1);
    }
}
