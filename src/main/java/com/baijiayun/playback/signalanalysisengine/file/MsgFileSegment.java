/*
 * Plain holder that ties a local segment file to the start and end offsets it covers;
 * MsgSignalFile reads only endOffset and localFile.
 */
package com.baijiayun.playback.signalanalysisengine.file;

import java.io.File;

public class MsgFileSegment {
    public int startOffset, endOffset;
    public File localFile;

    public MsgFileSegment(){}
    public MsgFileSegment(int startOffset, int endOffset, File localFile){
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.localFile = localFile;
    }
}
