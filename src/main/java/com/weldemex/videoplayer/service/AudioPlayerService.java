/*
 * Wraps one Android MediaPlayer that is created on the first loadMedia and then reset and reused
 * for each later media. Preparation is asynchronous: mPrepared stays false until the prepared
 * listener sets it and calls play. Until then, the controls do nothing and the getters return 0.
 * While playing, mTick reposts itself on the main thread, and every path that stops playback
 * removes it. send builds events carrying only a type and hands them to each callback.
 */
package com.weldemex.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.weldemex.videoplayer.media.MediaWrapper;
import com.weldemex.videoplayer.service.listener.PlayCallback;

import org.videolan.libvlc.MediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player service from Android 6.0 (API 23) on: Android's MediaPlayer, whose speed is set there.
 * It tells its callbacks libvlc's player events: Playing, Paused, TimeChanged each second while it
 * plays, EndReached, EncounteredError.
 */
public class AudioPlayerService extends Service implements IPlayerService {
    private static final int TICK = 1000;

    /**
     * Copy-on-write, so a callback may add or remove callbacks while send is iterating.
     */
    private final List<PlayCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Tied to the main looper, so TimeChanged events always arrive on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            send(MediaPlayer.Event.TimeChanged);
            // The runnable reposts itself and keeps running until removeCallbacks stops it.
            mHandler.postDelayed(this, TICK);
        }
    };
    private android.media.MediaPlayer mPlayer;
    private boolean mPrepared;
    private float mRate = 1.0f;

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // The tick is removed before release, so no TimeChanged event is sent for a released
        // player.
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void loadMedia(MediaWrapper media) {
        if (mPlayer == null) {
            mPlayer = new android.media.MediaPlayer();
            mPlayer.setOnPreparedListener(player -> {
                mPrepared = true;
                play();
            });
            mPlayer.setOnCompletionListener(player -> {
                mHandler.removeCallbacks(mTick);
                send(MediaPlayer.Event.EndReached);
            });
            mPlayer.setOnErrorListener((player, what, extra) -> {
                mHandler.removeCallbacks(mTick);
                send(MediaPlayer.Event.EncounteredError);
                return true;
            });
        }
        // Stops ticks from the previous media; reset then returns the player to idle so a new data
        // source can be set.
        mHandler.removeCallbacks(mTick);
        mPlayer.reset();
        mPrepared = false;
        try {
            mPlayer.setDataSource(this, media.getUri());
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A source that cannot be set is reported as EncounteredError instead of thrown.
            // mPrepared stays false, so play and the getters do nothing.
            send(MediaPlayer.Event.EncounteredError);
        }
    }

    @Override
    public void play() {
        // Before preparation this does nothing; the prepared listener calls it again.
        if (!mPrepared) {
            return;
        }
        // The stored rate is applied on each start, so a rate set while paused takes effect here.
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mRate));
        mPlayer.start();
        send(MediaPlayer.Event.Playing);
        // Any pending tick is removed before posting, so repeated play calls keep one tick chain.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK);
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mTick);
            send(MediaPlayer.Event.Paused);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public long getLength() {
        // Milliseconds from MediaPlayer once prepared; 0 before that, and getTime below works the
        // same way.
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getTime() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seek(long time) {
        if (mPrepared) {
            // Narrowed to int, the type MediaPlayer.seekTo takes. Seeks before preparation are
            // dropped.
            mPlayer.seekTo((int) time);
        }
    }

    @Override
    public void setRate(float rate) {
        mRate = rate;
        // While paused, only mRate changes, and play applies it later.
        if (isPlaying()) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    @Override
    public void addCallback(PlayCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(PlayCallback callback) {
        mCallbacks.remove(callback);
    }

    private void send(int type) {
        // Each call makes a new event object that carries only its type.
        MediaPlayer.Event event = new MediaPlayer.Event(type) {
        };
        for (PlayCallback callback : mCallbacks) {
            callback.onMediaPlayerEvent(event);
        }
    }
}
