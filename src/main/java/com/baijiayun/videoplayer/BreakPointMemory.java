package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;

import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.player.IPlayer;

/**
 * Where a player was left in a video, kept by the video's id through BreakPointMemoryHelper: the
 * player starts there, the position is kept as the counter ticks (on each fifth second) and at once
 * when the player pauses.
 */
public class BreakPointMemory implements OnPlayerEventListener, OnCounterListener {
    private final BreakPointMemoryHelper mHelper;
    private final IPlayer mPlayer;
    private final VideoItem mVideo;

    public BreakPointMemory(Context context, IPlayer player, VideoItem video) {
        mHelper = new BreakPointMemoryHelper(context);
        mPlayer = player;
        mVideo = video;
    }

    /** Starts the player at the second the video was left at, or at its start. */
    public void start() {
        mPlayer.start(mHelper.getPlayedPositionByVideoId(mVideo.videoId) * 1000);
    }

    @Override
    public void onCounterUpdated() {
        mHelper.onCounter(mVideo.videoId, mPlayer.getCurrentPosition() / 1000, (int) mVideo.duration);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // paused, at the position in int_arg1
        if (eventCode == -99005) {
            mHelper.updateImmediately(mVideo.videoId, bundle.getInt("int_arg1") / 1000, (int) mVideo.duration);
        }
    }

    public void release() {
        mHelper.release();
    }
}
