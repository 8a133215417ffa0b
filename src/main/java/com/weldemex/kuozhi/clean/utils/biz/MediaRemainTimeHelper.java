/*
 * Counts down a remaining viewing time once per second and calls the listener's stopAction when
 * the time runs out. It is built with a type, a remaining count of seconds and a listener.
 * onInvoke attaches it to a lifecycle and starts the countdown. ON_RESUME restarts counting. When
 * the type is not "audio", ON_STOP pauses it; audio keeps counting until ON_DESTROY, which pauses
 * and then cancels the timer.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 剩余观看时间倒计时监听，时间用完时回调 stopAction
 */
public class MediaRemainTimeHelper implements LifecycleObserver {

    /**
     * Tick period in milliseconds, so remainTime counts seconds.
     */
    private static final int INTERVAL = 1000;
    private static final String AUDIO = "audio";
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String mType;
    /**
     * Pause flag, also set by the timer when time runs out; if ON_RESUME clears it while the time
     * is still zero, the next tick calls stopAction again.
     */
    private boolean isStop = false;
    private int mRemainTime;
    private RemainTimeListener mRemainTimeListener;

    private MediaRemainTimeHelper(Builder builder) {
        mType = builder.type;
        mRemainTime = builder.remainTime;
        mRemainTimeListener = builder.remainTimeListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        // Non-audio media stops counting while hidden; audio, which can play in the background,
        // does not.
        if (!AUDIO.equals(mType)) {
            stop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (AUDIO.equals(mType)) {
            stop();
        }
        destroy();
    }

    public void onInvoke(AppCompatActivity appCompatActivity) {
        appCompatActivity.getLifecycle().addObserver(this);
        start();
    }

    public void onInvoke(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
        start();
    }

    private void start() {
        // The listener is checked here, at start, not when the helper is built.
        if (mRemainTimeListener == null) {
            throw new RuntimeException("RemainTimeListener must be implement!");
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The task is created only once, so another start call does not schedule a second
        // countdown.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isStop) {
                        // Example: with remainTime 2, ticks at 0 s and 1 s bring it down to 0, and
                        // the tick at 2 s calls stopAction.
                        if (mRemainTime <= 0) {
                            isStop = true;
                            mRemainTimeListener.stopAction();
                        } else {
                            mRemainTime--;
                        }
                    }
                }
            };
            mTimer.schedule(mTimerTask, 0, INTERVAL);
        }
    }


    private void resume() {
        isStop = false;
    }

    private void stop() {
        isStop = true;
    }

    private void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Called from the Timer's background thread, not the main thread.
     */
    public interface RemainTimeListener {
        void stopAction();
    }


    /**
     * An unset remainTime of 0 calls stopAction on the first tick, and an unset type counts as
     * non-audio.
     */
    public static final class Builder {
        private String type;
        private int remainTime;
        private RemainTimeListener remainTimeListener;

        public Builder setRemainTime(int remainTime) {
            this.remainTime = remainTime;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setRemainTimeListener(RemainTimeListener remainTimeListener) {
            this.remainTimeListener = remainTimeListener;
            return this;
        }

        public MediaRemainTimeHelper build() {
            return new MediaRemainTimeHelper(this);
        }
    }
}
