/*
 * Keeps every message_send chat message, and separately keeps those whose sender type is 1 or 2.
 * The taOnly flag, set through setMessageModelTAOnly, chooses which list slice and sliceWithCount
 * read. Both lists hold the same Signal objects, and clear() empties both.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSignalSelector extends BaseSignalSelector {

    private static final String LP_CHAT_SERVER_MESSAGE_SEND = "message_send";
    private List<Signal> mMessageSignals = new ArrayList<>();
    private List<Signal> mTeacherAndAssistantMessageSignal = new ArrayList<>();
    private boolean taOnly = false;

    @Override
    public boolean doSelector(String messageType, int positionInFile, JsonObject jsonObject) {
        if (LP_CHAT_SERVER_MESSAGE_SEND.equals(messageType)) {
            Signal signal = new Signal(jsonObject.toString(), positionInFile, messageType);
            mMessageSignals.add(signal);
            // -1 stays when "from" or its "type" cannot be read as an int; the trace is printed
            // and the message goes into the full list only.
            int identity = -1;
            try {
                identity = jsonObject.getAsJsonObject("from").get("type").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (identity == 1 || identity == 2) {
                mTeacherAndAssistantMessageSignal.add(signal);
            }
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        List<Signal> signalList = taOnly ? mTeacherAndAssistantMessageSignal : mMessageSignals;
        int startIndex = SignalUtil.searchSignal(signalList, fromTime, false);
        int endIndex = SignalUtil.searchSignal(signalList, toTime, false);
        return SignalUtil.subList(signalList, startIndex, endIndex);
    }

    @Override
    public List<? extends Signal> sliceWithCount(int time, int count) {
        List<Signal> signalList = taOnly ? mTeacherAndAssistantMessageSignal : mMessageSignals;
        int index = SignalUtil.searchSignal(signalList, time, false);
        // Returns up to count signals ending at the index found for time. For example, with index
        // 3 and count 5 the start is clamped to 0, and with index 10 and count 5 it starts at 5.
        return index < count ? SignalUtil.subList(signalList, 0, index) : SignalUtil.subList(signalList, index - count, index);
    }

    @Override
    public void clear() {
        mMessageSignals.clear();
        mTeacherAndAssistantMessageSignal.clear();
    }

    public void setMessageModelTAOnly(boolean taOnly) {
        this.taOnly = taOnly;
    }
}
