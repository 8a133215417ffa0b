/*
 * Told each time a counter ticks; the call carries no data.
 */
package com.baijiayun.videoplayer.event;

public interface OnCounterListener {
    void onCounterUpdated();
}
