/*
 * Keeps at most one player per view: setVideoPath or resume opens one asynchronously, and start
 * records the wish to play until onPrepared sees it. The prepared flag and the target flag
 * together decide whether start plays now or later. release drops the player and the prepared flag
 * and clears the target only when asked, so enterBackground followed by resume reopens the same
 * path and plays it again if start had been called.
 */
package com.weldemex.eslive.athena.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.codeages.live.player.IMediaPlayer;
import net.codeages.live.player.IjkMediaPlayer;

/**
 * The view of a live stream: it opens an IjkMediaPlayer on the path it is given, starts it once it
 * is prepared when start() was asked for, and passes the player's info, error and completion on.
 */
public class IjkVideoView extends FrameLayout {

    private String mPath;
    private IMediaPlayer mMediaPlayer;
    /**
     * True only between onPrepared and the next release; until then start defers playback to
     * onPrepared.
     */
    private boolean mPrepared;
    /**
     * What the caller asked for, kept across release(false) so a reopened player starts itself
     * once prepared; an error or completion clears it.
     */
    private boolean mTargetPlaying;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Drops any earlier player but keeps the play wish, so setVideoPath while playing starts
        // the new path once it is prepared.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                if (mTargetPlaying) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener set, the info is reported back as not handled.
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // A failed player must not start itself on a later prepare; with no listener the
                // error counts as handled, otherwise the listener's answer goes back to the
                // player.
                mTargetPlaying = false;
                return mOnErrorListener == null || mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mTargetPlaying = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setDataSource(mPath);
        mMediaPlayer.prepareAsync();
    }

    /**
     * May be called before preparing: the flag is set first and onPrepared starts playback when it
     * arrives.
     */
    public void start() {
        mTargetPlaying = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    /** Opens the last path again after the player was released, e.g. when the screen comes back. */
    public void resume() {
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release(true);
    }

    /**
     * false keeps the play wish for a later resume or setVideoPath; true forgets it too, as
     * stopPlayback does.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
        if (clearTargetState) {
            mTargetPlaying = false;
        }
    }

    /** Playing on behind other screens needs a player service, which the app doesn't run. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /**
     * Frees the player but keeps the play wish, so resume reopens the same path and plays if start
     * had been asked for.
     */
    public void enterBackground() {
        release(false);
    }

    public void stopBackgroundPlay() {
    }
}
