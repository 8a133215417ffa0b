package com.weldemex.videoplayer.service.listener;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Hears a player service: the events of its media and of its player, in libvlc's terms whichever
 * player plays.
 */
public interface PlayCallback {
    void onMediaEvent(Media.Event event);

    void onMediaPlayerEvent(MediaPlayer.Event event);
}
