/*
 * A Signal that also carries the id of the user it concerns; the id stays 0 until setUserId is
 * called.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

public class UserSignal extends Signal {
    private long userId;

    public UserSignal(String text, int timestamp, String messageType) {
        super(text, timestamp, messageType);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
