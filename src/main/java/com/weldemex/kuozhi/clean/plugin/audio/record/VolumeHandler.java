package com.weldemex.kuozhi.clean.plugin.audio.record;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows the recording's volume (what 0..6) as the record image's brightness; during the countdown
 * (what -1) it stays.
 */
public class VolumeHandler extends Handler {
    private final ImageView mImageView;

    public VolumeHandler(ImageView imageView) {
        super(Looper.getMainLooper());
        mImageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what >= 0) {
            mImageView.setImageAlpha(105 + msg.what * 25);
        }
    }
}
