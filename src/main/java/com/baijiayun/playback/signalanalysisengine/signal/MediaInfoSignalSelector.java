/*
 * Records media_publish and media_republish messages that state an audio or video setting as
 * MediaInfoSignal objects with the user id and flags attached. slice returns the signals between
 * the indices SignalUtil.searchSignal gives for the two times, and clear() empties the list.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInfoSignalSelector extends BaseSignalSelector {

    private static final String LP_ROOM_SERVER_MEDIA_PUBLISH = "media_publish";
    private static final String LP_ROOM_SERVER_MEDIA_REPUBLISH = "media_republish";
    private List<Signal> mMediaPublishSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int positionInFile, JsonObject jsonObject) {
        if (LP_ROOM_SERVER_MEDIA_PUBLISH.equals(messageType) || LP_ROOM_SERVER_MEDIA_REPUBLISH.equals(messageType)) {
            MediaInfoSignal signal = new MediaInfoSignal(jsonObject.toString(), positionInFile, messageType);
            // A publish message with neither "audio_on" nor "video_on" is rejected and nothing is
            // stored.
            if (!(jsonObject.has("audio_on") || jsonObject.has("video_on"))) {
                return false;
            }

            // Each field is optional; when one is absent its setter is not called and the signal
            // keeps its default for that value.
            if (jsonObject.has("user_id")) {
                signal.setUserId(jsonObject.get("user_id").getAsString());
            }
            if (jsonObject.has("audio_on")) {
                signal.setAudioOn(jsonObject.get("audio_on").getAsBoolean());
            }
            if (jsonObject.has("video_on")) {
                signal.setVideoOn(jsonObject.get("video_on").getAsBoolean());
            }
            mMediaPublishSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        int startIndex = SignalUtil.searchSignal(mMediaPublishSignals, fromTime, false);
        int endIndex = SignalUtil.searchSignal(mMediaPublishSignals, toTime, false);
        // The range ends are the indices searchSignal returned for fromTime and toTime.
        List<? extends Signal> list = SignalUtil.subList(mMediaPublishSignals, startIndex, endIndex);
        if (list.size() > 0) {
            System.out.println();
        }
        return list;
    }

    @Override
    public void clear() {
        mMediaPublishSignals.clear();
    }


}
