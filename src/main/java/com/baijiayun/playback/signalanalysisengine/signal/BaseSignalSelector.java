/*
 * Supplies no-op lifecycle hooks and a sliceWithCount that returns null unless a subclass
 * overrides it.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import java.util.List;

abstract class BaseSignalSelector implements SignalSelector {

    public void onSelectionEnd() {

    }

    public void clear() {

    }

    @Override
    public List<? extends Signal> sliceWithCount(int time, int count) {
        return null;
    }
}
