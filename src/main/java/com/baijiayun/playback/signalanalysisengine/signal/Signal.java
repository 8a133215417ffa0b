/*
 * Holds one parsed message: its raw JSON text, its type and up to two offset timestamps;
 * getOffsetTimeStamp picks the one used for ordering and search.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

public class Signal {
    private String signalText;
    private int offsetTimeStamp = -1;
    private int offsetTimeStampMs = -1000;
    private String messageType;

    public Signal(String text, int timestamp, String messageType) {
        this.signalText = text;
        this.offsetTimeStamp = timestamp;
        this.messageType = messageType;
    }

    public Signal(String text, int timestamp, String messageType, int msTimestamp) {
        this.signalText = text;
        this.offsetTimeStamp = timestamp;
        this.messageType = messageType;
        this.offsetTimeStampMs = msTimestamp;
    }

    public String getSignalText() {
        return signalText;
    }

    public int getOffsetTimeStamp() {
        // Types containing "shape" use the ms value when it is -1000 or more; anything lower, such
        // as the -10000 stored for a missing field, falls back to offsetTimeStamp.
        if (messageType.contains("shape") && offsetTimeStampMs >= -1000) {
            return offsetTimeStampMs;
        }
        return offsetTimeStamp;
    }

    public int getOffsetTimeStampMs() {
        return offsetTimeStampMs;
    }

    public String getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        return signalText;
    }
}
