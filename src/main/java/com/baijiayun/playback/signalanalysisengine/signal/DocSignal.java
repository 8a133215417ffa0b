/*
 * Signal that also carries the document id and page number read from a document message; both are
 * set after construction, so page stays 0 until setPage is called.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

public class DocSignal extends Signal {
    private String docId;
    private int page;

    public DocSignal(String content, int positionInFile, String type) {
        super(content, positionInFile, type);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
