/*
 * Signal holding the presenter id read from a presenter_change message; the id is null until
 * setPresenterId is called.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

public class PresenterChangeSignal extends Signal {

    private String presenterId;

    public PresenterChangeSignal(String content, int positionInFile, String type) {
        super(content, positionInFile, type);
    }

    public String getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(String presenterId) {
        this.presenterId = presenterId;
    }
}
