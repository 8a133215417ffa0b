/*
 * Base for player implementations. It holds the current status and buffer percentage and forwards
 * events to four optional listeners. Subclasses report through the final updateStatus and submit
 * methods, which store the state first and then notify a listener if one is set. When a listener
 * is missing, the state is still kept but the event is dropped.
 */
package com.baijiayun.videoplayer.player;

import android.os.Bundle;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;

public abstract class BaseMediaPlayer implements IPlayer {

    private PlayerStatus status;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnPlayerStatusChangeListener onPlayerStatusChangeListener;
    private int mBufferPercentage;
    private OnBufferedUpdateListener onBufferingUpdateListener;

    public BaseMediaPlayer() {
        // A new player starts in STATE_IDLE until a subclass reports otherwise.
        status = PlayerStatus.STATE_IDLE;
    }

    protected final void updateStatus(PlayerStatus status) {
        this.status = status;
        if (onPlayerStatusChangeListener != null) {
            onPlayerStatusChangeListener.onStatusChange(status);
        }
    }

    protected final void submitPlayerEvent(int code, Bundle bundle) {
        if (mOnPlayerEventListener != null) {
            mOnPlayerEventListener.onPlayerEvent(code, bundle);
        }
    }

    protected final void submitErrorEvent(int code, Bundle bundle) {
        if (mOnErrorEventListener != null) {
            mOnErrorEventListener.onErrorEvent(code, bundle);
        }
    }

    protected final void submitBufferingUpdate(int percentage) {
        // The percentage is stored before notifying, so getBufferedPercentage returns it even when
        // no listener is set.
        mBufferPercentage = percentage;
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferedPercentageChange(mBufferPercentage);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferedUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener mOnPlayerEventListener) {
        this.mOnPlayerEventListener = mOnPlayerEventListener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener mOnErrorEventListener) {
        this.mOnErrorEventListener = mOnErrorEventListener;
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener onPlayerStatusChangeListener) {
        this.onPlayerStatusChangeListener = onPlayerStatusChangeListener;
    }

    @Override
    public PlayerStatus getPlayerState() {
        return status;
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferPercentage;
    }
}
