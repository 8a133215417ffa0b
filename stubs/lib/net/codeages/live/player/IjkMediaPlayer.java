/*
 * Stand-in for the live player's IjkMediaPlayer, a native player (not served) that no JVM can run.
 * It decodes nothing: a path it can't parse fails as malformed, any other is prepared and "plays",
 * reporting rendering start and then, each second, the stream's sync time (info 10101, the
 * milliseconds played), which is what the live screen's signal queue waits for.
 */
package net.codeages.live.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final long SYNC_INTERVAL = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPlayStart;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;

    private final Runnable mSync = new Runnable() {
        @Override
        public void run() {
            if (mPlaying && mOnInfoListener != null) {
                mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_SYNC_TIME, (int) (SystemClock.uptimeMillis() - mPlayStart));
            }
            mHandler.postDelayed(this, SYNC_INTERVAL);
        }
    };

    /** Loads the native libraries: there are none here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    @Override
    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = mPath == null ? null : Uri.parse(mPath);
                if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_MALFORMED, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mPlayStart = SystemClock.uptimeMillis();
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        mHandler.postDelayed(mSync, SYNC_INTERVAL);
    }

    @Override
    public void stop() {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void release() {
        stop();
        mPrepared = false;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** A live stream that is played here never completes. */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }
}
