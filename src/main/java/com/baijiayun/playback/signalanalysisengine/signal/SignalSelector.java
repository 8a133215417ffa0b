package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Takes the messages of its types out of a signal file, in file order, and gives them back by
 * time: offsets in seconds from the class's start.
 */
public interface SignalSelector {
    /** True when the message is one of this selector's, which keeps it. */
    boolean doSelector(String type, int offset, JsonObject message);

    /** The signals of the window [fromTime, toTime). */
    List<? extends Signal> slice(int fromTime, int toTime);

    /** The last count signals before time. */
    List<? extends Signal> sliceWithCount(int time, int count);

    /** Called once the whole file has been read. */
    void onSelectionEnd();

    void clear();
}
