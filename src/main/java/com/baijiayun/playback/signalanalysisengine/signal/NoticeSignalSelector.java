/*
 * Stores notice_change messages in arrival order and always answers with at most one notice: the
 * one SignalUtil.searchNearBySignal picks for a slice's end time, or the last one recorded.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeSignalSelector extends BaseSignalSelector {

    private static final String LP_ROOM_SERVER_NOTICE_CHANGE_RES = "notice_change";
    private List<Signal> noticeSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int positionInFile, JsonObject jsonObject) {
        if (LP_ROOM_SERVER_NOTICE_CHANGE_RES.equals(messageType)) {
            Signal signal = new Signal(jsonObject.toString(), positionInFile, messageType);
            noticeSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        // fromTime is unused. The index is checked on both sides, so an out-of-range result gives
        // an empty list instead of an exception.
        int index = SignalUtil.searchNearBySignal(noticeSignals, toTime);
        if (noticeSignals.size() > index && index >= 0) {
            List<Signal> list = new LinkedList<>();
            list.add(noticeSignals.get(index));
            return list;
        }
        return Collections.emptyList();
    }


    @Override
    public void clear() {
        noticeSignals.clear();
    }

    public List<? extends Signal> getLastAnnouncement() {
        if (noticeSignals.size() <= 0) {
            return Collections.emptyList();
        }

        // Returns a one-element view backed by noticeSignals rather than a copy.
        return noticeSignals.subList(noticeSignals.size() - 1, noticeSignals.size());
    }
}
