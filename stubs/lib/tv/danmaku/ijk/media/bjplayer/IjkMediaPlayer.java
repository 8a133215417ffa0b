/*
 * Stand-in for the vendor's ijk "bjplayer" (a native ffmpeg player; not served and not loadable
 * here). It hands on to Android's MediaPlayer, whose events and info codes are those of ijk. As the
 * native player does, it opens an HTTP(S) source itself first and reports the answer's status
 * through OnNativeInvokeListener (event 2, "http_code"); an answer of 400 or more, or none, fails the
 * prepare with an error. Options and the log level are accepted and not used: MediaPlayer has none
 * of them. The sample aspect ratio is 1:1.
 */
package tv.danmaku.ijk.media.bjplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Native event: an HTTP source was opened. */
    public static final int EVENT_DID_HTTP_OPEN = 2;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int event, Bundle args);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private boolean mReleased;
    private OnErrorListener mOnErrorListener;
    private OnNativeInvokeListener mOnNativeInvokeListener;

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
        mPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() {
        String source = mDataSource;
        if (source == null || !source.startsWith("http")) {
            mPlayer.prepareAsync();
            return;
        }
        new Thread(() -> {
            int httpCode = open(source);
            OnNativeInvokeListener nativeInvokeListener = mOnNativeInvokeListener;
            if (nativeInvokeListener != null) {
                Bundle args = new Bundle();
                args.putInt("http_code", httpCode);
                nativeInvokeListener.onNativeInvoke(EVENT_DID_HTTP_OPEN, args);
            }
            mHandler.post(() -> {
                if (mReleased || !source.equals(mDataSource)) {
                    return;
                }
                if (httpCode > 0 && httpCode < 400) {
                    mPlayer.prepareAsync();
                } else if (mOnErrorListener != null) {
                    mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }).start();
    }

    /** The status of the source's answer, or 0 without one. */
    private static int open(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (IOException e) {
            return 0;
        }
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void start() {
        mPlayer.start();
    }

    /** Unlike MediaPlayer, ijk takes a pause in any state: one that isn't playing stays as it is. */
    public void pause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mPlayer.reset();
        mDataSource = null;
    }

    public void release() {
        mReleased = true;
        mPlayer.release();
    }

    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    public void setSpeed(float speed) {
        // Below Android M the speed is dropped and playback keeps its normal rate, unlike ijk,
        // where setting the speed does not depend on the Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
