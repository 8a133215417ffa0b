package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.file.MsgFileSegment;
import com.baijiayun.playback.signalanalysisengine.file.MsgSignalFile;
import com.baijiayun.playback.signalanalysisengine.file.SignalFile;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;

import java.io.File;
import java.util.List;

/**
 * The signal analysis engine: replays a class's signal file (and its chat segments) through a
 * MockServer, following the video's position. The listener may be set before prepare; queries
 * before prepare are dropped.
 */
public class SAEngine {

    public interface OnSignalListener {
        /** Single messages, each handled by its own message_type. */
        void onSignalRecv(SAEngine engine, List<? extends Signal> signals);

        /** A list of messages of one kind: doc_list, shape_list, user_list or message_list. */
        void onSignalRecv(SAEngine engine, List<? extends Signal> signals, String type);
    }

    private OnSignalListener mListener;
    private volatile MockServer mServer;

    public void setOnSignalListener(OnSignalListener listener) {
        mListener = listener;
        if (mServer != null) {
            mServer.setOnSignalListener(listener);
        }
    }

    /** Opens the signal file; segments is null when the class has no chat. */
    public void prepare(File allJson, MsgFileSegment[] segments) {
        mServer = new MockServer(new SignalFile(allJson), new MsgSignalFile(segments));
        if (mListener != null) {
            mServer.setOnSignalListener(mListener);
        }
    }

    /** The video's position, in seconds; about once a second. */
    public void requestUpdatePosition(int position) {
        MockServer server = mServer;
        if (server != null) {
            server.requestUpdatePosition(position);
        }
    }

    /** The video jumped to position, in seconds. */
    public void requestSeekTo(int position) {
        if (mServer != null) {
            mServer.requestSeekTo(position);
        }
    }

    public void queryAllUsers() {
        if (mServer != null) {
            mServer.requestAllUsers();
        }
    }

    public void queryAnnouncement() {
        if (mServer != null) {
            mServer.requestAnnouncement();
        }
    }

    public void queryShapes(String docId, int page) {
        if (mServer != null) {
            mServer.requestDocShapes(docId, page);
        }
    }

    public void release() {
        if (mServer != null) {
            mServer.release();
            mServer = null;
        }
    }
}
