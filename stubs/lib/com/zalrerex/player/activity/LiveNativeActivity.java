/*
 * Stand-in for the zalrerex vendor's live player screen (its SDK is not served): a plain screen that
 * has the media portal validate the URL the task hands in (extra "url") with UrlValidator, shows an
 * answer that isn't valid and plays nothing then, or else plays the URL through the P2P engine
 * (ZalreRexP2P), which it tells of buffering, success, the duration and the end.
 */
package com.zalrerex.player.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrerex.media.player.ZalreRexP2P;
import com.zalrerex.media.player.validate.UrlValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNativeActivity extends AppCompatActivity {
    protected VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        ZalreRexP2P.init(this);
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                ZalreRexP2P.notifyPlayBuffering();
            }
            return false;
        });
        mVideoView.setOnPreparedListener(mp -> {
            ZalreRexP2P.notifyPlaySuccess();
            ZalreRexP2P.setVideoDuration(mp.getDuration());
        });
        mVideoView.setOnCompletionListener(mp -> ZalreRexP2P.stopYFp2pTask());
        String url = getIntent().getStringExtra("url");
        UrlValidator.validate(url, answer -> runOnUiThread(() -> {
            JSONObject data = null;
            try {
                data = new JSONObject(String.valueOf(answer)).optJSONObject("data");
            } catch (JSONException notJson) {
                // shown as it came
            }
            if (data == null || !data.optBoolean("valid")) {
                Toast.makeText(this, String.valueOf(answer), Toast.LENGTH_LONG).show();
                return;
            }
            mVideoView.setVideoPath(ZalreRexP2P.getConverUrl(url));
            mVideoView.start();
        }));
    }

    @Override
    protected void onDestroy() {
        ZalreRexP2P.stopYFp2pTask();
        ZalreRexP2P.release();
        super.onDestroy();
    }
}
