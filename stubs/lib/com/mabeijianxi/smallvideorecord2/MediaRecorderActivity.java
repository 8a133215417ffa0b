/*
 * Stand-in for smallvideorecord2's recorder screen (not served; the camera is a device): one
 * button starts Android's MediaRecorder on the camera and microphone into the video cache folder
 * and stops it. A video of at least the minimum time comes back (RESULT_OK) with video_uri, its
 * first frame as video_screenshot (a JPEG beside it, "" where none can be read) and video_duration
 * (ms); it stops by itself at the maximum time. Back leaves without a video.
 */
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaRecorderActivity extends Activity {
    private static final String CONFIG = "media_recorder_config";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorderConfig mConfig;
    private MediaRecorder mRecorder;
    private FileOutputStream mOut;
    private File mFile;
    private long mStart;
    private Button mButton;

    public static void launch(Activity activity, MediaRecorderConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MediaRecorderActivity.class).putExtra(CONFIG, config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (MediaRecorderConfig) getIntent().getSerializableExtra(CONFIG);
        mButton = new Button(this);
        mButton.setText("录制");
        mButton.setOnClickListener(v -> {
            if (mRecorder == null) {
                start();
            } else {
                stop();
            }
        });
        setContentView(mButton);
    }

    private void start() {
        try {
            String dir = JianXiCamera.getVideoCachePath() != null ? JianXiCamera.getVideoCachePath() : getCacheDir().getPath();
            new File(dir).mkdirs();
            mFile = new File(dir, System.currentTimeMillis() + ".mp4");
            mOut = new FileOutputStream(mFile);
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The width is derived from the height at 4:3, so a height of 480 records at 640 by
            // 480; the config's width and full-screen settings are never read, whereas the
            // library's recorder uses them.
            mRecorder.setVideoSize(mConfig.smallVideoHeight * 4 / 3, mConfig.smallVideoHeight);
            mRecorder.setVideoFrameRate(mConfig.maxFrameRate);
            mRecorder.setVideoEncodingBitRate(mConfig.videoBitrate);
            mRecorder.setOutputFile(mOut.getFD());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder = null;
            return;
        }
        mStart = SystemClock.elapsedRealtime();
        mButton.setText("停止");
        mHandler.postDelayed(this::stop, mConfig.recordTimeMax);
    }

    private void stop() {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        int duration = (int) (SystemClock.elapsedRealtime() - mStart);
        try {
            mRecorder.stop();
            mOut.close();
        } catch (IOException | RuntimeException e) {
            // stopped right after its start: nothing was recorded
        }
        mRecorder.release();
        mRecorder = null;
        mButton.setText("录制");
        if (duration < mConfig.recordTimeMin) {
            mFile.delete();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("video_uri", mFile.getPath())
                .putExtra("video_screenshot", screenshot()).putExtra("video_duration", duration));
        finish();
    }

    private String screenshot() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mFile.getPath());
            // The screenshot is always the first frame, whereas the library takes it at the time
            // set by captureThumbnailsTime.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            File screenshot = new File(mFile.getPath().replace(".mp4", ".jpg"));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return screenshot.getPath();
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to free
            }
        }
    }
}
