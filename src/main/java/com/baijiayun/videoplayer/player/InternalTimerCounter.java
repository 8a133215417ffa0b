/*
 * Produces repeating ticks on the main thread and starts or stops them from player event codes.
 * proxyPlayEvent sorts each code into a start group or a stop group and leaves any other code with
 * no effect. While running, each tick calls the listener and schedules the next one
 * counterInterval milliseconds later.
 */
package com.baijiayun.videoplayer.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baijiayun.videoplayer.event.OnCounterListener;

public class InternalTimerCounter {

    private final int MSG_CODE_COUNTER = 1;
    private boolean start;
    //为true时计时消息才会回调
    private boolean isLegal;
    private int counterInterval;
    private OnCounterListener counterListener;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks arriving after cancel are ignored, and since no next loop is scheduled, the
            // chain ends.
            if (msg.what == MSG_CODE_COUNTER && start && isLegal) {
                if (counterListener != null) {
                    counterListener.onCounterUpdated();
                }
                nextLoop();
            }
        }
    };

    public InternalTimerCounter(int counterInterval) {
        this.counterInterval = counterInterval;
    }

    public void setCounterListener(OnCounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public void proxyPlayEvent(int event, Bundle bundle) {
        boolean startCounted = false;
        boolean cancelCounted = false;
        switch (event) {
            case -99001:
            case -99015:
            case -99006:
            case -99004:
                startCounted = true;
                isLegal = true;
                break;
            case -99016:
            case -99009:
            case -99008:
            case -99007:
            case -99005:
                isLegal = false;
                cancelCounted = true;
                break;
        }
        if (startCounted) {
            start();
        }
        if (cancelCounted) {
            cancel();
        }
    }

    private void start() {
        // A second start while already running is ignored, so repeated start events don't create
        // extra tick chains.
        if (start) {
            return;
        }
        start = true;
        mHandler.removeMessages(MSG_CODE_COUNTER);
        // The first tick is sent immediately, and later ticks follow at counterInterval.
        mHandler.sendEmptyMessage(MSG_CODE_COUNTER);
    }

    private void cancel() {
        start = false;
        mHandler.removeMessages(MSG_CODE_COUNTER);
    }

    private void nextLoop() {
        // Clearing pending messages first keeps exactly one tick queued.
        mHandler.removeMessages(MSG_CODE_COUNTER);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_COUNTER, counterInterval);
    }

    public void setCounterInterval(int counterInterval) {
        // The new interval applies from the next scheduled tick.
        this.counterInterval = counterInterval;
    }
}
