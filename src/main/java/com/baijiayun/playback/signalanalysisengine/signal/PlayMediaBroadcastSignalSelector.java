/*
 * Handles broadcasts keyed "play_media" and reports only the latest one inside a time window. Once
 * selection ends, it prepends a built-in broadcast with playing set to false and position -1, but
 * only if at least one broadcast was recorded.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import java.util.List;

public class PlayMediaBroadcastSignalSelector extends BaseBroadcastSignalSelector {

    private static final String LP_ROOM_SERVER_PLAY_MEDIA_KEY = "play_media";

    @Override
    String getKey() {
        return LP_ROOM_SERVER_PLAY_MEDIA_KEY;
    }

    private static final String SIGNAL_PLAY_MEDIA_FALSE = "{\n" +
            "agent_id: 0,\n" +
            "agent_policy: 3,\n" +
            "class_id: \"0\",\n" +
            "key: \"play_media\",\n" +
            "message_type: \"broadcast_receive\",\n" +
            "offset_timestamp: -1,\n" +
            "timestamp: 0,\n" +
            "user_id: \"0\",\n" +
            "value: {\n" +
            "playing: false\n" +
            "}\n" +
            "}";

    @Override
    public void onSelectionEnd() {
        // Seed a "not playing" state ahead of the first recorded broadcast
        if (broadcastSignals.size() > 0) {
            // Each call inserts another copy at index 0, so this relies on onSelectionEnd running
            // once per selection pass.
            broadcastSignals.add(0, new Signal(SIGNAL_PLAY_MEDIA_FALSE, -1, "broadcast_receive"));
        }
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        int startIndex = SignalUtil.searchSignal(broadcastSignals, fromTime, false);
        int endIndex = SignalUtil.searchSignal(broadcastSignals, toTime, false);
        // Of the signals in the window, only the last is returned, as a one-element view; an empty
        // range returns the empty list as it is.
        List<Signal> list = (List<Signal>) SignalUtil.subList(broadcastSignals, startIndex, endIndex);
        if (list.size() > 0) {
            return list.subList(list.size() - 1, list.size());
        } else {
            return list;
        }
    }

}
