/*
 * Splits user messages into two time-ordered lists: user_in and user_out signals tagged with a
 * user id, and user_count_change signals. slice returns the nearest count change at or before the
 * window end, followed by the user signals in the half-open window. getAllUsers returns the user
 * signals before a given time.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSignalSelector extends BaseSignalSelector {
    private static final String LP_ROOM_SERVER_USER_IN = "user_in";
    private static final String LP_ROOM_SERVER_USER_OUT = "user_out";
    private static final String LP_ROOM_SERVER_USER_COUNT_CHANGE = "user_count_change";

    private List<UserSignal> usersSignals = new ArrayList<>();
    private List<Signal> userCountSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String type, int offsetTimeStamp, JsonObject signalObject) {

        if (LP_ROOM_SERVER_USER_IN.equals(type)) {
            UserSignal signal = new UserSignal(signalObject.toString(), offsetTimeStamp, type);
            // The signal is built before this check, but returning false drops it unstored.
            if (!signalObject.has("user")) return false;
            JsonObject user = signalObject.get("user").getAsJsonObject();
            signal.setUserId(user.get("id").getAsLong());
            usersSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_USER_OUT.equals(type)) {
            UserSignal signal = new UserSignal(signalObject.toString(), offsetTimeStamp, type);
            if (!signalObject.has("user_id")) return false;
            signal.setUserId(signalObject.get("user_id").getAsLong());
            usersSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_USER_COUNT_CHANGE.equals(type)) {
            // Count changes need no id and are kept apart, because slice takes only one of them.
            Signal signal = new Signal(signalObject.toString(), offsetTimeStamp, type);
            userCountSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int startTime, int endTime) {
        int usersSignalStartIndex = SignalUtil.searchSignal(usersSignals, startTime, false);
        int usersSignalEndIndex = SignalUtil.searchSignal(usersSignals, endTime, false);
        List<? extends Signal> slice = SignalUtil.subList(usersSignals, usersSignalStartIndex, usersSignalEndIndex);
        List<Signal> result = new LinkedList<>();
        // searchNearBySignal returns size when every count change is after endTime and 0 for an
        // empty list, so the size check adds nothing in both cases.
        int userCount = SignalUtil.searchNearBySignal(userCountSignals, endTime);
        if (userCountSignals.size() > userCount) {
            result.add(userCountSignals.get(userCount));
        }
        result.addAll(slice);
        return result;
    }

    @Override
    public void clear() {
        usersSignals.clear();
        userCountSignals.clear();
    }

    public List<? extends Signal> getAllUsers(int ccTime) {
        List<Signal> result = new LinkedList<>();
        // Starting from -1 keeps signals timed at -1 or later, up to but excluding ccTime.
        int usersSignalStartIndex = SignalUtil.searchSignal(usersSignals, -1, false);
        int usersSignalEndIndex = SignalUtil.searchSignal(usersSignals, ccTime, false);
        result.addAll(SignalUtil.subList(usersSignals, usersSignalStartIndex, usersSignalEndIndex));
        return result;
    }
}
