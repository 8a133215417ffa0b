package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.bean.VideoItem;

/**
 * The frame of a video, with the video's watermark (WatermarkView) over it where it has one.
 */
public class WatermarkFrameLayout extends FrameLayout {
    private WatermarkView mWatermark;

    public WatermarkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the watermark in place of the one before, once the frame has its size; null shows none. */
    public void setWaterMark(VideoItem.WaterMark waterMark) {
        removeView(mWatermark);
        mWatermark = null;
        if (waterMark != null) {
            mWatermark = new WatermarkView(getContext());
            mWatermark.setWaterMarkModel(waterMark);
            addView(mWatermark);
            if (getWidth() > 0) {
                mWatermark.setContainerSize(getWidth(), getHeight());
                mWatermark.doMeasure();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mWatermark != null) {
            mWatermark.setContainerSize(w, h);
            mWatermark.doMeasure();
        }
    }
}
