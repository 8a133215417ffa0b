/*
 * Holds at most one MediaPlayer. play() releases any earlier player through stop(), builds a new
 * one for the address given to setUrl, and prepares it asynchronously. The state listener can be
 * set at any time and is read on each callback. The same stop() also runs on the owner's
 * ON_DESTROY once onInvoke has registered this object.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.app.Activity;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;

/**
 * Plays a thread's audio (an address or a local file) with Android's MediaPlayer, one at a time;
 * tied to a screen (onInvoke), it stops when the screen goes.
 */
public class ThreadAudioPlayer implements LifecycleObserver {
    /**
     * Null before the first play() and after stop(); isPlaying and stop both check for this.
     */
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private StateListener mStateListener;

    public interface StateListener {
        void onStart(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp);
    }

    public static class Builder {
        public ThreadAudioPlayer build() {
            return new ThreadAudioPlayer();
        }
    }

    private ThreadAudioPlayer() {
    }

    public void onInvoke(Activity activity) {
        // Only an Activity that is a LifecycleOwner gets the automatic stop on ON_DESTROY; for any
        // other Activity the caller must call stop() itself.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void play() {
        // Releasing the previous player first means a second play() restarts playback instead of
        // playing two clips at once.
        stop();
        mMediaPlayer = new MediaPlayer();
        // Playback starts only in this callback, after prepareAsync has finished, so onStart fires
        // when sound actually begins.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (mStateListener != null) {
                mStateListener.onStart(mp);
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mStateListener != null) {
                mStateListener.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mStateListener != null) {
                mStateListener.onError(mp);
            }
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener as well.
            return true;
        });
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mStateListener != null) {
                mStateListener.onError(mMediaPlayer);
            }
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Also runs at the start of every play(). release() frees the native player, and clearing the
     * field makes a repeated stop() do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
