/*
 * Collects presenter_change messages as PresenterChangeSignal objects, with the presenter id
 * attached when present. slice returns the signals between the indices SignalUtil.searchSignal
 * gives for the two times, and clear() empties the list.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PresenterChangeSelector extends BaseSignalSelector {

    private static final String LP_ROOM_SERVER_PRESENTER_CHANGE = "presenter_change";
    private List<PresenterChangeSignal> dataList = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int positionInFile, JsonObject jsonObject) {
        if (LP_ROOM_SERVER_PRESENTER_CHANGE.equals(messageType)) {
            PresenterChangeSignal presenterChangeSignal = new PresenterChangeSignal(jsonObject.toString(), positionInFile, messageType);
            // A message without "presenter_id" is still stored, with its presenter id left null.
            if (jsonObject.has("presenter_id")) {
                presenterChangeSignal.setPresenterId(jsonObject.get("presenter_id").getAsString());
            }
            dataList.add(presenterChangeSignal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        int startIndex = SignalUtil.searchSignal(dataList, fromTime, false);
        int endIndex = SignalUtil.searchSignal(dataList, toTime, false);
        return SignalUtil.subList(dataList, startIndex, endIndex);
    }

    @Override
    public void clear() {
        dataList.clear();
    }

}
