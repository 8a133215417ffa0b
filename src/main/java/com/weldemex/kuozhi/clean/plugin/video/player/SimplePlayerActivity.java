package com.weldemex.kuozhi.clean.plugin.video.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one video (extra url; an address or a local file) full screen with Android's player,
 * from start_ms on. The caller's fourth argument (a title or a cover) goes along as extra title.
 */
public class SimplePlayerActivity extends AppCompatActivity {
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String START_MS = "start_ms";

    public static void launch(Activity activity, View view, String url, String title) {
        launch(activity, view, url, title, 0);
    }

    public static void launch(Activity activity, View view, String url, String title, long startMs) {
        activity.startActivity(new Intent(activity, SimplePlayerActivity.class)
                .putExtra(URL, url).putExtra(TITLE, title).putExtra(START_MS, startMs));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(URL));
        videoView.seekTo((int) getIntent().getLongExtra(START_MS, 0));
        videoView.start();
    }
}
