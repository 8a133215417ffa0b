/*
 * Wraps an IjkMediaPlayer as a BaseMediaPlayer, turning the native player's callbacks into
 * numbered player and error events with pooled Bundles as payloads. openVideo configures a player,
 * attaches every listener, tags network URLs with a uuid and starts an async prepare. mTargetState
 * records the state the caller last asked for, so a start, pause, stop or reset issued before
 * preparation finishes is applied in onPrepared. startSeekPos holds a start offset until the
 * player can seek. The public controls only act in states where the wrapped player accepts them
 * and otherwise do nothing or return a neutral value.
 */
package com.baijiayun.videoplayer.player.ijk;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.BaseMediaPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.Utils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

import java.net.URI;
import java.net.URISyntaxException;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

public class IjkPlayer extends BaseMediaPlayer {

    private final String TAG = "IjkPlayer";
    /**
     * Created by the instance initializer and set to null by destroy; available() tests this
     * field, and openVideo builds a new player if it is null.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Only callback types 2 and 4 are checked; the return value is false for every type.
     */
    private IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = (type, bundle) -> {
        BJLog.e(TAG, "mNativeInvokeListener " + type + " " + bundle);

        // 2 / 4: HTTP 打开、seek 完成，检查返回的 http 状态码
        if (type == 2 || type == 4) {
            // A bundle without "http_code" reads as 0 and so falls outside the 4xx range and
            // raises nothing.
            int httpCode = bundle.getInt("http_code", 0);
            if (httpCode >= 400 && httpCode < 500) {
                // Posts to the main looper so the error event is submitted on the main thread, not
                // on the thread that delivered the native callback.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Bundle data = BundlePool.obtain();
                    data.putInt("int_arg1", httpCode);
                    submitErrorEvent(-88019, data);
                });
            }
        }
        return false;
    };
    /**
     * Set by openVideo to PREPARED and then overwritten by start, pause, resume, stop, reset,
     * completion or error; onPrepared reads it to pick what to do once loading ends.
     */
    private PlayerStatus mTargetState;

    /**
     * Because "start-on-prepared" is 0, playback only begins here if mTargetState asks for it.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            BJLog.d(TAG, "onPrepared...");
            updateStatus(PlayerStatus.STATE_PREPARED);
            Bundle data = BundlePool.obtain();
            data.putInt("int_arg1", getCurrentPosition());
            submitPlayerEvent(-99018, data);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // A start offset saved by start(int) before preparation is applied now, after the
            // status is PREPARED so seekTo accepts it. Example: start(5000) during loading leaves
            // startSeekPos at 5000; here the player seeks to 5000 and the field is cleared.
            if (startSeekPos != 0) {
                seekTo(startSeekPos);
                startSeekPos = 0;
            }

            // Holds the player paused so the branch below alone decides whether playback begins; a
            // target of PREPARED or PLAYBACK_COMPLETED matches no branch and leaves it paused.
            mMediaPlayer.pause();

            BJLog.d(TAG, "mTargetState = " + mTargetState);

            if (mTargetState == PlayerStatus.STATE_STARTED) {
                start();
            } else if (mTargetState == PlayerStatus.STATE_PAUSED) {
                pause();
            } else if (mTargetState == PlayerStatus.STATE_STOPPED || mTargetState == PlayerStatus.STATE_IDLE) {
                reset();
            }
        }
    };

    /**
     * Cached from onPrepared and size-change callbacks; getVideoWidth and getVideoHeight ask the
     * wrapped player directly instead.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * The SAR values are forwarded as given by the callback, while width and height are re-read
     * from the player.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarWidth, int sarHeight) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            Bundle data = BundlePool.obtain();
            data.putInt("int_arg1", mVideoWidth);
            data.putInt("int_arg2", mVideoHeight);
            data.putInt("int_arg3", sarWidth);
            data.putInt("int_arg4", sarHeight);
            submitPlayerEvent(-99017, data);
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            updateStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            // Target follows the actual state so a later onPrepared does not act on an older
            // request.
            mTargetState = PlayerStatus.STATE_PLAYBACK_COMPLETED;
            submitPlayerEvent(-99016, null);
        }
    };

    /**
     * Pending start offset in milliseconds; 0 means none. Cleared after it is applied and also
     * when rendering starts (info code 3).
     */
    private int startSeekPos;

    /**
     * Info codes not handled by a case are only logged; true is returned for every code.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            BJLog.d("onInfoM", what + ":" + extra);
            switch (what) {
                case 700:
                    BJLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case 701:
                    BJLog.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                    Bundle bundleStart = BundlePool.obtain();
                    bundleStart.putInt("int_arg1", getCurrentPosition());
                    submitPlayerEvent(-99010, bundleStart);
                    break;
                case 702:
                    BJLog.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                    Bundle bundleEnd = BundlePool.obtain();
                    bundleEnd.putInt("int_arg2", getCurrentPosition());
                    submitPlayerEvent(-99011, bundleEnd);
                    break;
                case 703:
                    break;
                case 800:
                    BJLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    submitPlayerEvent(-99025, null);
                    break;
                case 801:
                    BJLog.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    submitPlayerEvent(-99026, null);
                    break;
                case 802:
                    BJLog.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    submitPlayerEvent(-99027, null);
                    break;
                case 900:
                    BJLog.d(TAG, "MEDIA_INFO_TIMED_TEXT_ERROR:");
                    submitPlayerEvent(-99028, null);
                    break;
                case 901:
                    BJLog.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    submitPlayerEvent(-99029, null);
                    break;
                case 902:
                    BJLog.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    submitPlayerEvent(-99030, null);
                    break;
                case 10001:
                    BJLog.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    Bundle data = BundlePool.obtain();
                    data.putInt("int_data", extra);
                    submitPlayerEvent(-99020, data);
                    break;
                case 10002:
                    BJLog.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    submitPlayerEvent(-99021, null);
                    break;
                case 3:
                    BJLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    // Once frames are rendering, any start offset still pending is dropped so a
                    // later onPrepared does not seek again.
                    startSeekPos = 0;
                    submitPlayerEvent(-99015, null);
                    break;
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = iMediaPlayer -> {
        BJLog.d(TAG, "EVENT_CODE_SEEK_COMPLETE");
        submitPlayerEvent(-99014, null);
    };

    /**
     * Every native error is reported with the same error event code; framework_err goes in the
     * payload and impl_err is only logged.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            BJLog.d(TAG, "Error: " + framework_err + "," + impl_err);
            updateStatus(PlayerStatus.STATE_ERROR);
            mTargetState = PlayerStatus.STATE_ERROR;
            Bundle data = BundlePool.obtain();
            data.putString("string_data", "framework err:" + framework_err);
            submitErrorEvent(-88011, data);
            return true;
        }
    };

    /**
     * Passes the buffering value straight to the base class without changing it.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = (iMediaPlayer, i) -> submitBufferingUpdate(i);

    {
        // Runs at construction, so a player exists before setDataSource is called.
        init();
    }

    private void init() {
        mMediaPlayer = createPlayer();
    }

    /**
     * Builds a player with fixed options; openVideo reuses it when it falls back here after
     * destroy.
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();

        // 开发模式输出 debug 日志，否则只输出 error
        IjkMediaPlayer.native_setLogLevel(BJYPlayerSDK.IS_DEVELOP_MODE ? 3 : 6);

        // 4: player 选项
        player.setOption(4, "mediacodec", 1);
        player.setOption(4, "enable-accurate-seek", 1);
        player.setOption(4, "mediacodec-auto-rotate", 1);
        player.setOption(4, "opensles", 1);

        // 丢帧
        player.setOption(4, "framedrop", 1);
        // Stops the player from starting by itself after prepare, leaving that choice to
        // onPrepared and mTargetState.
        player.setOption(4, "start-on-prepared", 0);

        // Queue limit in bytes, 1048576 being 1 MiB.
        player.setOption(4, "max_queue_size", 1048576);

        // 1: format 选项，超时10s
        player.setOption(1, "timeout", 10_000_000);
        // 重连
        player.setOption(1, "reconnect", 1);
        player.setOption(1, "http-detect-range-support", 0);

        // 2: codec 选项，跳过环路滤波
        player.setOption(2, "skip_loop_filter", 48);
        return player;
    }

    @Override
    public void setDataSource(VideoDataSourceHelper dataSourceHelper) {
        // An empty or null URI opens nothing and leaves the current player and state unchanged.
        String url = dataSourceHelper.getVideoUri();

        if (!TextUtils.isEmpty(url)) {
            openVideo(url);
        }
    }

    @Override
    public String getDataSource() {
        return available() ? mMediaPlayer.getDataSource() : null;
    }

    /**
     * Any exception after the setup steps begin sets status and target to ERROR and submits the
     * error event instead of propagating.
     */
    private void openVideo(String url) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = createPlayer();
            } else {
                // Order matters: stop only acts in playing-type states, reset then returns the
                // player to idle, and listeners are cleared before being attached again.
                stop();
                reset();
                resetListener();
            }

            // Every listener is attached again on each open, because resetListener cleared most of
            // them from a reused player.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
            updateStatus(PlayerStatus.STATE_INITIALIZED);

            String uuid;
            // Paths starting with "/" are treated as local files and get no uuid.
            if (url.startsWith("/")) {
                mMediaPlayer.setDataSource(url);
            } else {
                uuid = Utils.getUUID();
                try {
                    // The uuid is added as a query parameter, with "?" if the URL has no query and
                    // "&" otherwise. Example: a URL ending "a.mp4" becomes "a.mp4?uuid=<id>", and
                    // "a.mp4?k=v" becomes "a.mp4?k=v&uuid=<id>".
                    if (new URI(url).getQuery() == null) {
                        url += ("?uuid=" + uuid);
                    } else {
                        url += ("&uuid=" + uuid);
                    }
                    mMediaPlayer.setDataSource(url);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    mMediaPlayer.setDataSource(url);
                }
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            try {
                // The target is set before prepareAsync so that onPrepared only begins playback if
                // start is called meanwhile.
                mTargetState = PlayerStatus.STATE_PREPARED;
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException ie) {
                ie.printStackTrace();
                submitErrorEvent(-88011, null);
            }

            // Sent even when prepareAsync threw, and carries the URL with the uuid appended.
            Bundle data = BundlePool.obtain();
            data.putString("string_data", url);
            submitPlayerEvent(-99001, data);
        } catch (Exception ex) {
            ex.printStackTrace();
            updateStatus(PlayerStatus.STATE_ERROR);
            mTargetState = PlayerStatus.STATE_ERROR;
            submitErrorEvent(-88011, null);
        }
    }

    private boolean available() {
        return mMediaPlayer != null;
    }

    /**
     * Starts playback only from PREPARED, PAUSED or PLAYBACK_COMPLETED; in any other state it just
     * records the request so onPrepared can start later.
     */
    @Override
    public void start() {
        if (available()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED
                    || getPlayerState() == PlayerStatus.STATE_PAUSED
                    || getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                mMediaPlayer.start();
                updateStatus(PlayerStatus.STATE_STARTED);
                Bundle data = BundlePool.obtain();
                data.putInt("int_arg2", getCurrentPosition());
                submitPlayerEvent(-99004, data);
            }
        }
        // Set whether or not the player was started, including when no player exists.
        mTargetState = PlayerStatus.STATE_STARTED;
        BJLog.d(TAG, "start...");
    }

    /**
     * A startTime of 0 or less leaves any earlier pending offset in place.
     */
    @Override
    public void start(int startTime) {
        if (startTime > 0) {
            startSeekPos = startTime;
        }
        if (available()) {
            start();
            // If the player is already started the seek happens now; otherwise startSeekPos stays
            // set for onPrepared to apply.
            if (startSeekPos != 0 && getPlayerState() == PlayerStatus.STATE_STARTED) {
                seekTo(startSeekPos);
                startSeekPos = 0;
            }
        }
    }

    /**
     * Calls pause on the wrapped player in any state, and any exception it throws is caught and
     * logged.
     */
    @Override
    public void pause() {
        try {
            if (available()) {
                mMediaPlayer.pause();
                updateStatus(PlayerStatus.STATE_PAUSED);
                Bundle data = BundlePool.obtain();
                data.putInt("int_arg1", getCurrentPosition());
                submitPlayerEvent(-99005, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Recorded even if pausing failed, so onPrepared keeps the player paused.
        mTargetState = PlayerStatus.STATE_PAUSED;
    }

    /**
     * Only a PAUSED player is restarted, with its own event code apart from start; in other states
     * only the target is set.
     */
    @Override
    public void resume() {
        try {
            if (available()) {
                if (getPlayerState() == PlayerStatus.STATE_PAUSED) {
                    mMediaPlayer.start();
                    updateStatus(PlayerStatus.STATE_STARTED);
                    submitPlayerEvent(-99006, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mTargetState = PlayerStatus.STATE_STARTED;
    }

    /**
     * Seeks are ignored unless msec is below the current duration. Before preparation getDuration
     * returns 0, so any non-negative offset is skipped, which is why start offsets go through
     * startSeekPos.
     */
    @Override
    public void seekTo(int msec) {
        if (available() && msec < getDuration()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED
                    || getPlayerState() == PlayerStatus.STATE_STARTED
                    || getPlayerState() == PlayerStatus.STATE_PAUSED
                    || getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                Bundle data = BundlePool.obtain();
                data.putInt("int_data", msec);
                // The event is submitted before the seek call, and the completion event follows
                // through mOnSeekCompleteListener.
                submitPlayerEvent(-99013, data);
                mMediaPlayer.seekTo(msec);
            }
        }
    }

    /**
     * Stops only from playing-type states; the target becomes STOPPED either way, which onPrepared
     * handles by resetting.
     */
    @Override
    public void stop() {
        if (available()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED
                    || getPlayerState() == PlayerStatus.STATE_STARTED
                    || getPlayerState() == PlayerStatus.STATE_PAUSED
                    || getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                mMediaPlayer.stop();
                updateStatus(PlayerStatus.STATE_STOPPED);
                Bundle data = BundlePool.obtain();
                data.putInt("int_arg1", getCurrentPosition());
                submitPlayerEvent(-99007, data);
            }
        }
        mTargetState = PlayerStatus.STATE_STOPPED;
    }

    /**
     * Resets in any state when a player exists.
     */
    @Override
    public void reset() {
        if (available()) {
            mMediaPlayer.reset();
            updateStatus(PlayerStatus.STATE_IDLE);
            submitPlayerEvent(-99008, null);
        }
        mTargetState = PlayerStatus.STATE_IDLE;
    }

    /**
     * ERROR status is checked before the player is asked, so it counts as not playing whatever the
     * player reports.
     */
    @Override
    public boolean isPlaying() {
        return available() && !(getPlayerState() == PlayerStatus.STATE_ERROR) && mMediaPlayer.isPlaying();
    }

    /**
     * Returns 0 outside PREPARED, STARTED, PAUSED and PLAYBACK_COMPLETED, so events sent from
     * other states carry position 0.
     */
    @Override
    public int getCurrentPosition() {
        if (available()) {
            if (getPlayerState() == PlayerStatus.STATE_PREPARED
                    || getPlayerState() == PlayerStatus.STATE_STARTED
                    || getPlayerState() == PlayerStatus.STATE_PAUSED
                    || getPlayerState() == PlayerStatus.STATE_PLAYBACK_COMPLETED)
                return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Unlike getCurrentPosition, STOPPED and any other status except ERROR, INITIALIZED and IDLE
     * still query the player.
     */
    @Override
    public int getDuration() {
        if (available()) {
            if (getPlayerState() != PlayerStatus.STATE_ERROR
                    && getPlayerState() != PlayerStatus.STATE_INITIALIZED
                    && getPlayerState() != PlayerStatus.STATE_IDLE)
                return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return available() ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return available() ? mMediaPlayer.getVideoHeight() : 0;
    }

    /**
     * After release the field is nulled, so every other method becomes a no-op or returns its
     * default until openVideo creates a new player.
     */
    @Override
    public void destroy() {
        if (available()) {
            updateStatus(PlayerStatus.STATE_IDLE);
            // Listeners are cleared before release so this instance gets no more callbacks from
            // the released player.
            resetListener();
            mMediaPlayer.release();
            mMediaPlayer = null;
            submitPlayerEvent(-99009, null);
        }
    }

    @Override
    public IjkMediaPlayer getMediaPlayer() {
        return available() ? mMediaPlayer : null;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (available()) {
                mMediaPlayer.setDisplay(surfaceHolder);
                submitPlayerEvent(-99002, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (available()) {
                mMediaPlayer.setSurface(surface);
                submitPlayerEvent(-99003, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (available()) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (available()) {
            mMediaPlayer.setAudioStreamType(streamType);
        }
    }

    /**
     * Defaults to 1 for both parts of the ratio, giving 1:1 pixels when no player exists.
     */
    @Override
    public int getVideoSarNum() {
        return available() ? mMediaPlayer.getVideoSarNum() : 1;
    }

    @Override
    public int getVideoSarDen() {
        return available() ? mMediaPlayer.getVideoSarDen() : 1;
    }

    @Override
    public void setLooping(boolean looping) {
        if (available()) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return available() && mMediaPlayer.isLooping();
    }

    /**
     * The speed is passed through unchanged and echoed in the event payload.
     */
    @Override
    public void setSpeed(float speed) {
        if (available()) {
            mMediaPlayer.setSpeed(speed);
            Bundle data = BundlePool.obtain();
            data.putFloat("float_data", speed);
            submitPlayerEvent(-99053, data);
        }
    }

    @Override
    public int getAudioSessionId() {
        return available() ? mMediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * Clears seven of the listeners that openVideo attaches, each set to null.
     */
    private void resetListener() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnVideoSizeChangedListener(null);
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnInfoListener(null);
        mMediaPlayer.setOnBufferingUpdateListener(null);
        mMediaPlayer.setOnNativeInvokeListener(null);
    }
}
