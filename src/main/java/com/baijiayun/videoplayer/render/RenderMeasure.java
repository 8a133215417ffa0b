/*
 * Callers set the video size, sample aspect ratio and aspect mode, then call doMeasure with the
 * container's measure specs and read the result from the getters. The result stays until the next
 * doMeasure.
 */
package com.baijiayun.videoplayer.render;

import android.view.View;

/**
 * Works out the size a video is shown at in a container. Without a known video size it measures 0.
 */
public class RenderMeasure {

    private int mVideoWidth, mVideoHeight;
    private int mSarNum = 1, mSarDen = 1;
    private AspectRatio mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int mMeasureWidth, mMeasureHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        // Zero or negative parts become 1, so the ratio below never divides by zero.
        mSarNum = num > 0 ? num : 1;
        mSarDen = den > 0 ? den : 1;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used; their modes are ignored.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || height <= 0) {
            mMeasureWidth = mMeasureHeight = 0;
        } else if (mAspectRatio == AspectRatio.AspectRatio_MATCH_PARENT) {
            mMeasureWidth = width;
            mMeasureHeight = height;
        } else {
            // Display ratio is pixel size times sample ratio, e.g. 1280x720 at 1:1 gives 1.78.
            float videoRatio = (float) mVideoWidth * mSarNum / (mVideoHeight * mSarDen);
            // A container wider than the video is filled in height, e.g. 1000x400 at 1.78 gives
            // 711x400.
            if ((float) width / height > videoRatio) {
                mMeasureWidth = (int) (height * videoRatio);
                mMeasureHeight = height;
            } else {
                mMeasureWidth = width;
                // Otherwise the width is filled, e.g. 400x400 at 1.78 gives 400x225.
                mMeasureHeight = (int) (width / videoRatio);
            }
        }
    }

    public int getMeasureWidth() {
        return mMeasureWidth;
    }

    public int getMeasureHeight() {
        return mMeasureHeight;
    }
}
