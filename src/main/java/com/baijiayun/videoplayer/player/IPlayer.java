/*
 * Callers set a data source, then start, optionally at a position, and then pause, resume, seek,
 * stop, reset and destroy the player. Output goes to a surface or a surface holder. The player
 * also reports its position, duration, buffering, video size and sample aspect ratio, and exposes
 * the IMediaPlayer underneath.
 */
package com.baijiayun.videoplayer.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;

/**
 * A video player: positions and durations in ms; events, errors and status changes go to the
 * listeners.
 */
public interface IPlayer {

    void setOnPlayerEventListener(OnPlayerEventListener onPlayerEventListener);

    void setOnErrorEventListener(OnErrorEventListener onErrorEventListener);

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener onPlayerStatusChangeListener);

    PlayerStatus getPlayerState();

    int getBufferedPercentage();

    void setDataSource(VideoDataSourceHelper dataSourceHelper);

    String getDataSource();

    void start();

    /**
     * startTime in ms; BreakPointMemory passes the saved second times 1000.
     */
    void start(int startTime);

    void pause();

    void resume();

    void seekTo(int msec);

    void stop();

    void reset();

    void destroy();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Sample aspect ratio as numerator and denominator, in the form
     * RenderMeasure.setVideoSampleAspectRatio takes.
     */
    int getVideoSarNum();

    int getVideoSarDen();

    boolean isLooping();

    int getAudioSessionId();

    IMediaPlayer getMediaPlayer();

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    void setAudioStreamType(int streamType);

    void setLooping(boolean looping);

    void setSpeed(float speed);
}
