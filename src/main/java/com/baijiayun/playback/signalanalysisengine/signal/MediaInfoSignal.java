package com.baijiayun.playback.signalanalysisengine.signal;

/** A media_publish or media_republish: whose media, audio and video on or off. */
public class MediaInfoSignal extends Signal {
    private String userId;
    private boolean audioOn;
    private boolean videoOn;

    public MediaInfoSignal(String text, int timestamp, String messageType) {
        super(text, timestamp, messageType);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }
}
