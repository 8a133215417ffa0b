/*
 * Collects broadcast signals whose "key" field equals the subclass's getKey(), keeping them in
 * arrival order in a list shared with subclasses. slice uses SignalUtil to find indices for the
 * two times and returns that part of the list, and clear() empties it.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBroadcastSignalSelector extends BaseSignalSelector {

    /**
     * Package-private so subclasses such as the play-media selector can read it and insert into it
     * directly.
     */
    List<Signal> broadcastSignals = new ArrayList<>();

    abstract String getKey();

    private static final String LP_ROOM_SERVER_BROADCAST_CACHE_RES = "broadcast_cache_res";
    private static final String LP_ROOM_SERVER_BROADCAST_RECEIVE = "broadcast_receive";

    @Override
    public boolean doSelector(String type, int positionInFile, JsonObject jsonObject) {
        // Only the cache-result and receive broadcast types are considered; any other type returns
        // false without reading the object.
        if (LP_ROOM_SERVER_BROADCAST_CACHE_RES.equals(type) || LP_ROOM_SERVER_BROADCAST_RECEIVE.equals(type)) {
            String key = null;
            try {
                key = jsonObject.get("key").getAsString();
            } catch (ClassCastException | IllegalStateException e) {
                e.printStackTrace();
            }
            if (key == null) {
                return false;
            }
            if (key.equals(getKey())) {
                Signal signal = new Signal(jsonObject.toString(), positionInFile, type);
                broadcastSignals.add(signal);
                return true;
            }
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        int fromIndex = SignalUtil.searchSignal(broadcastSignals, fromTime, false);
        int toIndex = SignalUtil.searchSignal(broadcastSignals, toTime, false);
        return SignalUtil.subList(broadcastSignals, fromIndex, toIndex);
    }

    @Override
    public void clear() {
        broadcastSignals.clear();
    }
}
