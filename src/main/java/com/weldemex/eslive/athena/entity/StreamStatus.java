/*
 * Mutable flags for a stream's audio, live and completion state. A new instance starts with audio
 * and live off and complete set to true.
 */
package com.weldemex.eslive.athena.entity;

public class StreamStatus {
    private boolean isAudioOn = false;
    private boolean isLiveOn = false;
    private boolean isComplete = true;

    public boolean isAudioOn() {
        return isAudioOn;
    }

    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
    }

    public boolean isLiveOn() {
        return isLiveOn;
    }

    public void setLiveOn(boolean liveOn) {
        isLiveOn = liveOn;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }
}
