/*
 * Answers chat-message queries by playback offset and keeps at most two adjacent segment files
 * parsed into one shared MessageSignalSelector. Each query maps the offset to a segment index.
 * When that index differs from the cached one, the selector is cleared, the previous and the found
 * segments are parsed into it, and the selector is then sliced. The cached index is the only state
 * that links one call to the next.
 */
package com.baijiayun.playback.signalanalysisengine.file;

import com.baijiayun.playback.signalanalysisengine.signal.MessageSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 解析chat文件的message消息
 */

public class MsgSignalFile {
    private static final int SEEK_MESSAGE_COUNT = 50;

    private Gson gson = new Gson();

    private MessageSignalSelector mSignalSelector = new MessageSignalSelector();

    private MsgFileSegment[] mMsgFileSegments;
    /**
     * Index of the segment whose messages are in the selector, together with those of the segment
     * before it; -1 means none is loaded or the last load failed.
     */
    private int mCurrentSegmentIndex;

    public MsgSignalFile(MsgFileSegment[] msgFileSegments) {
        mMsgFileSegments = msgFileSegments;
        mCurrentSegmentIndex = -1;
    }

    public void close() {
        mSignalSelector.clear();
    }

    /**
     * A null segment is ignored. The reader is closed in finally even when parsing throws, and any
     * message dispatched before a failure stays in the selector.
     */
    private void loadSegment(MsgFileSegment msgFileSegment) throws IOException {
        if (msgFileSegment == null)
            return;
        JsonReader reader = gson.newJsonReader(new FileReader(msgFileSegment.localFile));
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                _dispatchSignals(reader);
            }
            reader.endArray();
        } finally {
            reader.close();
        }
    }

    private void _dispatchSignals(JsonReader reader) throws IOException {
        // Reads one whole array element. Non-objects and objects lacking message_type or
        // offset_timestamp are skipped without failing the load.
        JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(element instanceof JsonObject))
            return;
        JsonObject msg = (JsonObject) element;
        if (!msg.has("message_type"))
            return;
        if (!msg.has("offset_timestamp"))
            return;
        String type = msg.get("message_type").getAsString();
        int offset = msg.get("offset_timestamp").getAsInt();
        mSignalSelector.doSelector(type, offset, msg);
    }

    public List<? extends Signal> getSeekMessages(int offset){
        if (mMsgFileSegments == null){
            return Collections.emptyList();
        }

        int index = findIndexOfOffset(offset);
        // Reloads only when the segment changes. On IOException the index is reset to -1 so the
        // next call reloads, while the selector may keep part of what was read.
        if (index >= 0 && index != mCurrentSegmentIndex){
            mSignalSelector.clear();
            mCurrentSegmentIndex = index;
            try {
                if (mCurrentSegmentIndex > 0) {
                    loadSegment(mMsgFileSegments[mCurrentSegmentIndex - 1]);
                }
                loadSegment(mMsgFileSegments[mCurrentSegmentIndex]);
            }catch (IOException e){
                e.printStackTrace();
                mCurrentSegmentIndex = -1;
            }
        }

        return mSignalSelector.sliceWithCount(offset, SEEK_MESSAGE_COUNT);
    }

    public List<? extends Signal> getAllMessages(int oldOffset, int newOffset){
        if (mMsgFileSegments == null){
            return Collections.emptyList();
        }

        // Only the segment holding newOffset and the one before it are loaded, so slice(oldOffset,
        // newOffset) can return only messages held in those two files.
        int index = findIndexOfOffset(newOffset);
        if (index >= 0 && index != mCurrentSegmentIndex){
            mSignalSelector.clear();
            mCurrentSegmentIndex = index;
            try {
                if (mCurrentSegmentIndex > 0) {
                    loadSegment(mMsgFileSegments[mCurrentSegmentIndex - 1]);
                }
                loadSegment(mMsgFileSegments[mCurrentSegmentIndex]);
            }catch (IOException e){
                e.printStackTrace();
                mCurrentSegmentIndex = -1;
            }
        }

        return mSignalSelector.slice(oldOffset, newOffset);
    }

    public void setMessageRetrieveModeTAOnly(boolean taonly){
        mSignalSelector.setMessageModelTAOnly(taonly);
    }

    /**
     * Maps an offset to the segment whose range (previous endOffset, own endOffset] contains it.
     * Offsets at or below the first endOffset give 0, and offsets above the last give the last
     * index. E.g. with endOffsets 100, 200, 300, the offset 50 gives 0, 150 gives 1 and 350 gives
     * 2. An empty array gives -1.
     */
    private int findIndexOfOffset(int offset){
        for (int i = 0; i < mMsgFileSegments.length; ++i){
            if (i == 0){
                if (offset <= mMsgFileSegments[i].endOffset){
                    return 0;
                }
            }
            if (i == mMsgFileSegments.length - 1){
                if (offset > mMsgFileSegments[i].endOffset){
                    return i;
                }
            }

            // Reached for i = 0 only when offset exceeds the first endOffset, so the && stops
            // before it reads index -1.
            if (offset <= mMsgFileSegments[i].endOffset && offset > mMsgFileSegments[i - 1].endOffset){
                return i;
            }
        }
        return -1;
    }
}
