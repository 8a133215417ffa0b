/*
 * Signal that also records a document id, shape id and page, all set through setters after
 * construction. The second constructor passes a log count on to the Signal base. Page defaults to
 * 0 and both ids to null until set.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

public class ShapeSignal extends Signal {

    private String mDocId;
    private String mShapeId;
    private int mPage;

    public ShapeSignal(String content, int positionInFile, String type) {
        super(content, positionInFile, type);
    }

    public ShapeSignal(String content, int positionInFile, String type, int logCount) {
        super(content, positionInFile, type, logCount);
    }

    public void setDocId(String mDocId) {
        this.mDocId = mDocId;
    }

    public void setShapeId(String mShapeId) {
        this.mShapeId = mShapeId;
    }

    public String getDocId() {
        return mDocId;
    }

    public String getShapeId() {
        return mShapeId;
    }

    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    public int getPage() {
        return mPage;
    }
}
