/*
 * Parses a signal file once into seven selectors and then answers time-range queries from them.
 * open() streams the top-level JSON array and offers each object to the selectors in array order
 * until one's doSelector returns true. It then calls onSelectionEnd on each selector and only
 * after that marks the file open. The query methods call checkFileStatus first, so they throw
 * until open() has finished. close() clears all selectors so that open() can run again.
 */
package com.baijiayun.playback.signalanalysisengine.file;

import com.baijiayun.playback.signalanalysisengine.signal.DocSignal;
import com.baijiayun.playback.signalanalysisengine.signal.DocSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.MediaInfoSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.NoticeSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.PlayMediaBroadcastSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.PresenterChangeSelector;
import com.baijiayun.playback.signalanalysisengine.signal.ShapeSignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;
import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;
import com.baijiayun.playback.signalanalysisengine.signal.UserSignalSelector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Signal文件，注意本类非线程安全
 * 解析初次得到的信令文件，从中提取出各种信令数据，类似于一个从文件中输出信令结果集的迭代器。
 */
public class SignalFile {
    private File mSourceFile;
    private boolean isOpen;

    private UserSignalSelector mUserSignalSelector = new UserSignalSelector();
    private DocSignalSelector mDocSignalSelector = new DocSignalSelector();

    private ShapeSignalSelector mShapeSignalSelector = new ShapeSignalSelector();
    private NoticeSignalSelector mNoticeSignalSelector = new NoticeSignalSelector();

    private PresenterChangeSelector mPresenterSignalSelector = new PresenterChangeSelector();

    private MediaInfoSignalSelector mMediaInfoSignalSelector = new MediaInfoSignalSelector();
    private PlayMediaBroadcastSignalSelector mPlayMediaBroadcastSignalSelector = new PlayMediaBroadcastSignalSelector();

    /**
     * Order matters: dispatch stops at the first selector that accepts a message, and an object
     * that none accepts is dropped.
     */
    private SignalSelector[] mSignalSelectors = new SignalSelector[] {
            mUserSignalSelector,
            mDocSignalSelector,
            mShapeSignalSelector,
            mNoticeSignalSelector,
            mPresenterSignalSelector,
            mMediaInfoSignalSelector,
            mPlayMediaBroadcastSignalSelector
    };

    /**
     * Subset used by getAllSignals(int, int); it leaves out the user, document and shape
     * selectors.
     */
    private SignalSelector[] mSignalSelectors2 = new SignalSelector[] {
            mNoticeSignalSelector,
            mPresenterSignalSelector,
            mMediaInfoSignalSelector,
            mPlayMediaBroadcastSignalSelector
    };

    /**
     * Set once any dispatched object carries offset_timestamp_ms; neither close() nor open()
     * resets it.
     */
    private boolean isSupportMs = false;

    public SignalFile(File file) {
        mSourceFile = file;
    }

    public File getSourceFile() {
        return mSourceFile;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Clears every selector so that a later open() starts from empty ones.
     */
    public void close() {
        isOpen = false;
        for (int i = 0; i < mSignalSelectors.length; i++) {
            mSignalSelectors[i].clear();
        }
    }

    /**
     * If parsing throws, isOpen stays false and onSelectionEnd is not called, and the selectors
     * keep what was dispatched until close() clears them.
     */
    public void open() throws IOException {
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        Gson gson = new Gson();
        JsonReader reader = gson.newJsonReader(new FileReader(mSourceFile));
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                _dispatchSignals(reader);
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        // Each selector gets onSelectionEnd only after the whole array has been read and before
        // any query is allowed.
        for (SignalSelector signalSelector : mSignalSelectors) {
            signalSelector.onSelectionEnd();
        }
        isOpen = true;
    }

    private void _dispatchSignals(JsonReader reader) throws IOException {
        JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(element instanceof JsonObject))
            return;
        JsonObject msg = (JsonObject) element;
        if (!msg.has("message_type"))
            return;

        String type = msg.get("message_type").getAsString();
        // "wb" signals carry no offset of their own
        int offset = -1;
        // For wb, offset_timestamp is neither required nor read, so such messages reach the
        // selectors with offset -1 even when it is present. Other types without it are dropped.
        if (!type.equals("wb")) {
            if (!msg.has("offset_timestamp")) {
                return;
            }
            offset = msg.get("offset_timestamp").getAsInt();
        }

        // Checked only for objects that passed the checks above.
        if (msg.has("offset_timestamp_ms")){
            isSupportMs = true;
        }

        for (int i = 0; i < mSignalSelectors.length; i++) {
            if (mSignalSelectors[i].doSelector(type, offset, msg)) {
                break;
            }
        }
    }

    /** preTime，curTime 均是代表回放课程的相对时间，不是绝对的时间展示。 whiteboard = true时，还需要返回页面操作结果（涉及到 是否是无用涂鸦，无用涂鸦降噪必须和白板同步渲染）*/
    public List<? extends Signal> getAllSignals(int preTime, int curTime, boolean whiteboard, boolean optimizeShape) {
        // Slices every selector except the shape one between preTime and curTime, skipping null
        // slices. It then appends shapes for the current page, but only when whiteboard is true.
        checkFileStatus();

        List<Signal> signals = new LinkedList<>();
        for (int i = 0; i < mSignalSelectors.length; ++i) {
            if (mSignalSelectors[i] != mShapeSignalSelector) {
                List<? extends Signal> tmps = mSignalSelectors[i].slice(preTime, curTime);
                if (tmps != null) {
                    signals.addAll(tmps);
                }
            }
        }
        // Without optimizeShape, the page current at preTime is used and all shapes are returned.
        // With it, the page current at curTime is used and useless shapes are excluded. Either
        // branch adds nothing if no document is current, and the cast expects getCurrentDoc to
        // yield a DocSignal or null.
        if (whiteboard && !optimizeShape) {
            DocSignal docSignal = (DocSignal) getCurrentDoc(preTime);
            if (docSignal != null) {
                signals.addAll(mShapeSignalSelector.getAllShapes(docSignal.getDocId(), docSignal.getPage(), preTime, curTime));
            }
        } else if (whiteboard) {
            DocSignal docSignal = (DocSignal) getCurrentDoc(curTime);
            if (docSignal != null) {
                signals.addAll(mShapeSignalSelector.getAllShapesExcludeUselessShape(docSignal.getDocId(), docSignal.getPage(), preTime, curTime));
            }
        }

        return signals;
    }

    /**
     * Lighter variant for callers that need no users, documents or shapes; its results follow the
     * order of mSignalSelectors2.
     */
    public List<? extends Signal> getAllSignals(int preTime, int curTime) {
        checkFileStatus();

        List<Signal> signals = new LinkedList<>();
        for (int i = 0; i < mSignalSelectors2.length; ++i) {
            List<? extends Signal> tmps = mSignalSelectors2[i].slice(preTime, curTime);
            if (tmps != null) {
                signals.addAll(tmps);
            }
        }

        return signals;
    }

    /** preTime，curTime 均是代表回放课程的相对时间，不是绝对的时间展示。*/
    public List<? extends Signal> getAllShapes(String docId, int page, int preTime, int curTime) {
        // Unlike the four-argument getAllSignals, the document and page come from the caller and
        // useless shapes are always excluded; the result is a fresh list.
        checkFileStatus();
        List<Signal> signals = new LinkedList<>();
        signals.addAll(mShapeSignalSelector.getAllShapesExcludeUselessShape(docId, page, preTime, curTime));
        return signals;
    }

    /** 直接返回所有曾出现的文档 */
    public List<? extends Signal> getAllDocs(int curTime) {
        checkFileStatus();
        List<Signal> signals = new LinkedList<>();
        signals.addAll(mDocSignalSelector.getAllDocs(curTime));
        return signals;
    }

    /** 直接返回所有曾出现的文档 */
    public List<? extends Signal> getAllDocs() {
        // Copied into a new ArrayList, so callers can change the list without changing the
        // selector's collection.
        checkFileStatus();
        return new ArrayList<>(mDocSignalSelector.getAllDocs());
    }

    /** 获取所有的用户 */
    public List<? extends Signal> getAllUsers(int curTime) {
        checkFileStatus();

        List<Signal> signals = new LinkedList<>();
        signals.addAll(mUserSignalSelector.getAllUsers(curTime));
        return signals;
    }

    /** 获取所有的用户 */
    public List<? extends Signal> getAllUsers(int preTime, int curTime) {
        // Unlike getAllUsers(int), this returns the user signals sliced between the two times
        // rather than the result for a single time.
        checkFileStatus();

        List<Signal> signals = new LinkedList<>();
        signals.addAll(mUserSignalSelector.slice(preTime, curTime));
        return signals;
    }

    /** 获取当前课程的文档 **/
    public Signal getCurrentDoc(int curTime) {
        checkFileStatus();
        return mDocSignalSelector.getCurrentDoc(curTime);
    }

    /**
     * Returns the selector's list as it is, without copying it into a new list as the other
     * list-returning queries do.
     */
    public List<? extends Signal> getLastAnnouncement() {
        checkFileStatus();
        return mNoticeSignalSelector.getLastAnnouncement();
    }

    /**
     * Throws IllegalStateException until open() has completed, and again after close().
     */
    private void checkFileStatus() {
        if (!isOpen) throw new IllegalStateException("信令文件还未打开");
    }

    /**
     * Can only become true during open(), so it reads false before the file is first opened.
     */
    public boolean isSupportMs(){
        return isSupportMs;
    }
}
