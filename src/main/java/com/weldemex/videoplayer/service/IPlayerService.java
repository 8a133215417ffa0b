package com.weldemex.videoplayer.service;

import com.weldemex.videoplayer.media.MediaWrapper;
import com.weldemex.videoplayer.service.listener.PlayCallback;

/**
 * A bound player of one media at a time. Times are in milliseconds.
 */
public interface IPlayerService {
    /**
     * Plays the media from its start.
     */
    void loadMedia(MediaWrapper media);

    void play();

    void pause();

    boolean isPlaying();

    long getLength();

    long getTime();

    void seek(long time);

    void setRate(float rate);

    void addCallback(PlayCallback callback);

    void removeCallback(PlayCallback callback);
}
