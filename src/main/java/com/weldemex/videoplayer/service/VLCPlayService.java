/*
 * Builds one LibVLC instance and one player in onCreate and releases both in onDestroy, so the
 * other methods need the service to be created. The player's listener forwards its events to every
 * callback as they come, and each loadMedia gives its new Media a listener that forwards media
 * events too. Controls, times and rate go straight to the libvlc player.
 */
package com.weldemex.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldemex.videoplayer.media.MediaWrapper;
import com.weldemex.videoplayer.service.listener.PlayCallback;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player service before Android 6.0 (API 23): libvlc, whose media and player events go to the
 * callbacks as they come. Its native library loads on the device only.
 */
public class VLCPlayService extends Service implements IPlayerService {
    /**
     * Copy-on-write, so callbacks can be added or removed while an event is being delivered.
     */
    private final List<PlayCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private LibVLC mLibVLC;
    private MediaPlayer mPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mLibVLC = new LibVLC(this);
        mPlayer = new MediaPlayer(mLibVLC);
        mPlayer.setEventListener(event -> {
            for (PlayCallback callback : mCallbacks) {
                callback.onMediaPlayerEvent(event);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // The player is released before the LibVLC it was built from.
        mPlayer.release();
        mLibVLC.release();
        super.onDestroy();
    }

    @Override
    public void loadMedia(MediaWrapper media) {
        // A new Media for each load, built on the same LibVLC as the player.
        Media vlcMedia = new Media(mLibVLC, media.getUri());
        vlcMedia.setEventListener(event -> {
            for (PlayCallback callback : mCallbacks) {
                callback.onMediaEvent(event);
            }
        });
        mPlayer.setMedia(vlcMedia);
        // This reference is released once the player has the media. Playback then starts at once,
        // so loading also plays.
        vlcMedia.release();
        mPlayer.play();
    }

    @Override
    public void play() {
        mPlayer.play();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public long getLength() {
        return mPlayer.getLength();
    }

    @Override
    public long getTime() {
        return mPlayer.getTime();
    }

    @Override
    public void seek(long time) {
        // setTime takes milliseconds, the unit the interface uses.
        mPlayer.setTime(time);
    }

    @Override
    public void setRate(float rate) {
        mPlayer.setRate(rate);
    }

    @Override
    public void addCallback(PlayCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(PlayCallback callback) {
        mCallbacks.remove(callback);
    }
}
