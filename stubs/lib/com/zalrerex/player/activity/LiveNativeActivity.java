/*
 * Stand-in for the zalrerex vendor's live player screen (its SDK is not served): a plain screen that
 * plays the URL the task hands in (extra "url").
 */
package com.zalrerex.player.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import android.widget.VideoView;

public class LiveNativeActivity extends AppCompatActivity {
    protected VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        mVideoView.setVideoPath(getIntent().getStringExtra("url"));
        mVideoView.start();
    }
}
