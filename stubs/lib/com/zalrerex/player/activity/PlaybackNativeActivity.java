/*
 * Stand-in for the zalrerex vendor's replay player screen (its SDK is not served): the live
 * stand-in's plain screen with play, pause and seek controls.
 */
package com.zalrerex.player.activity;

import android.os.Bundle;
import android.widget.MediaController;

public class PlaybackNativeActivity extends LiveNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView.setMediaController(new MediaController(this));
    }
}
