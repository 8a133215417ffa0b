/*
 * Runs one recording. execute notifies the listener, starts AudioRecord on a new cache file and
 * starts a polling thread that posts a volume or countdown Message every 100 ms. The thread ends
 * when setAudioStop(true) is called or the length reaches mMaxSeconds. It then posts finish to the
 * main looper, which stops the recorder and picks the outcome from mCancel and the recorded
 * length. The three flags are volatile because the UI thread and the polling thread both use them.
 * The task itself never sets mStop back to false.
 */
package com.weldemex.kuozhi.imserver.ui.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an AMR file of the app's cache while the user holds the speak
 * button, for at most maxSeconds. Every 100 ms the volume goes to the volume handler (what its
 * message's what holds: 0..6), in the last 10 seconds the seconds left (arg1, what -1). Released,
 * it ends: cancelled (moved up), too short (under a second: onStopRecord(null)) or with the file.
 */
public class MediaRecorderTask {
    /**
     * Recordings shorter than this many milliseconds are deleted in finish and reported as
     * onStopRecord(null).
     */
    private static final long MIN_MILLIS = 1000;

    private final Context mContext;
    private final Handler mVolumeHandler;
    private final MediaRecorderTaskListener mListener;
    private final int mMaxSeconds;
    /**
     * Main-looper handler, so finish and every listener callback run on the main thread even
     * though the loop runs on its own thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioRecord mAudioRecord = new AudioRecord();
    private volatile boolean mStop;
    private volatile boolean mCancel;
    private volatile boolean mCountDown;

    public interface MediaRecorderTaskListener {
        void onPreRecord();

        void onCancel();

        void onStopRecord(File recordAudioFile);

        void onReset();
    }

    public MediaRecorderTask(Context context, Handler volumeHandler, MediaRecorderTaskListener listener, int maxSeconds) {
        mContext = context;
        mVolumeHandler = volumeHandler;
        mListener = listener;
        mMaxSeconds = maxSeconds;
    }

    public void execute() throws IOException {
        mListener.onPreRecord();
        // If start throws, the IOException leaves execute after onPreRecord has already been
        // called, and no polling thread is started.
        mAudioRecord.start(new File(mContext.getCacheDir(), "audio_" + System.currentTimeMillis() + ".amr"));
        new Thread(() -> {
            // The limit is multiplied as a long; e.g. maxSeconds 60 gives 60000 ms.
            while (!mStop && mAudioRecord.getAudioLength() < mMaxSeconds * 1000L) {
                // Integer division truncates: 50400 ms recorded with maxSeconds 60 gives 60 - 50 =
                // 10, so the countdown starts.
                long left = mMaxSeconds - mAudioRecord.getAudioLength() / 1000;
                mCountDown = left <= 10;
                // A countdown message has what -1 and the seconds left in arg1. A volume message
                // has what = peak amplitude / 5000, capped at 6; e.g. a peak of 17000 gives 3.
                Message message = mCountDown ? Message.obtain(null, -1, (int) left, 0)
                        : Message.obtain(null, Math.min(6, mAudioRecord.getVolume() / 5000));
                mVolumeHandler.sendMessage(message);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop just as a stop does, and finish still runs.
                    break;
                }
            }
            // Set here so getStopRecord also reports true when the time limit ended the loop.
            mStop = true;
            mHandler.post(this::finish);
        }, "audio-record").start();
    }

    private void finish() {
        // Stopping first fixes mEnd, so the length checked below no longer grows.
        mAudioRecord.stop();
        // Cancel is checked before length, so a cancelled recording is deleted whatever its
        // length.
        if (mCancel) {
            mAudioRecord.clear();
            mListener.onCancel();
        } else if (mAudioRecord.getAudioLength() < MIN_MILLIS) {
            mAudioRecord.clear();
            mListener.onStopRecord(null);
        } else {
            mListener.onStopRecord(mAudioRecord.getFile());
        }
        // onReset follows every outcome: cancel, too short or file.
        mListener.onReset();
    }

    public AudioRecord getAudioRecord() {
        return mAudioRecord;
    }

    public boolean getStopRecord() {
        return mStop;
    }

    public boolean isCountDown() {
        return mCountDown;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public void setAudioStop(boolean stop) {
        mStop = stop;
    }

    /**
     * Android's MediaRecorder on the microphone, writing the file it is given.
     */
    public static class AudioRecord {
        private MediaRecorder mRecorder;
        private FileOutputStream mOut;
        private File mFile;
        private long mStart;
        private long mEnd;

        void start(File file) throws IOException {
            mFile = file;
            // The stream stays open while the recorder writes to its descriptor; stop closes it.
            mOut = new FileOutputStream(file);
            mRecorder = new MediaRecorder();
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(mOut.getFD());
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException | RuntimeException e) {
                mRecorder.release();
                mRecorder = null;
                mOut.close();
                throw e;
            }
            // mStart is set only after a successful start, so getAudioLength stays 0 until then.
            mStart = SystemClock.elapsedRealtime();
        }

        int getVolume() {
            return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        }

        void stop() {
            if (mRecorder == null) {
                return;
            }
            // The end time is taken before stopping, which freezes getAudioLength at this moment.
            mEnd = SystemClock.elapsedRealtime();
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped right after its start: nothing was recorded
            }
            try {
                mOut.close();
            } catch (IOException e) {
                // the recording is already finished
            }
            mRecorder.release();
            // Nulling makes a second stop, such as the one clear makes after finish, return early.
            mRecorder = null;
        }

        /** Stops and deletes what was recorded. */
        public void clear() {
            // The recorder and stream are shut before the file is deleted.
            stop();
            if (mFile != null) {
                mFile.delete();
            }
        }

        /** Milliseconds recorded so far, or in all once stopped. */
        public long getAudioLength() {
            // E.g. mStart 5000 with the clock at 7500 gives 2500; after stop, mEnd replaces the
            // clock.
            return mStart == 0 ? 0 : (mEnd != 0 ? mEnd : SystemClock.elapsedRealtime()) - mStart;
        }

        File getFile() {
            return mFile;
        }
    }
}
