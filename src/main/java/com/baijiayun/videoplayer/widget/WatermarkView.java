/*
 * Overlays a watermark image on a video, placed in one of four corners of the area where the video
 * is drawn. Callers set the watermark model, the container size and the video size or aspect
 * settings, then call doMeasure. doMeasure runs RenderMeasure to find how large the video is drawn
 * inside the container, loads the image once with Glide and hands off to showWaterMark.
 * showWaterMark sizes the image relative to the container, offsets it past the letterbox bars and
 * applies FrameLayout margins and gravity.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.render.RenderMeasure;

class WatermarkView extends AppCompatImageView {

    /**
     * Computes the displayed video size from the video size, the sample aspect ratio and the
     * AspectRatio mode given to it below.
     */
    private RenderMeasure videoRenderMeasure = new RenderMeasure();
    private VideoItem.WaterMark waterMark;
    private int superContainerWidth, superContainerHeight;
    private int videoWidth, videoHeight;
    private FrameLayout.LayoutParams lpWatermark;
    /**
     * Cached watermark image; once it is set, later doMeasure calls reuse it instead of loading it
     * again.
     */
    private Bitmap bitmap;

    WatermarkView(Context context) {
        super(context);
    }

    private WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWaterMarkModel(VideoItem.WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    void updateVideoSize(int width, int height) {
        videoRenderMeasure.setVideoSize(width, height);
    }

    void setVideoSampleAspectRatio(int num, int den) {
        videoRenderMeasure.setVideoSampleAspectRatio(num, den);
    }

    void updateAspectRatio(AspectRatio aspectRatio) {
        videoRenderMeasure.setAspectRatio(aspectRatio);
    }

    void setContainerSize(int width, int height) {
        this.superContainerWidth = width;
        this.superContainerHeight = height;
    }

    void doMeasure() {
        // AT_MOST specs let the video shrink to fit the container, so the measured size can be
        // smaller than the container on one axis.
        videoRenderMeasure.doMeasure(View.MeasureSpec.makeMeasureSpec(superContainerWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(superContainerHeight, View.MeasureSpec.AT_MOST));
        videoWidth = videoRenderMeasure.getMeasureWidth();
        videoHeight = videoRenderMeasure.getMeasureHeight();
        // waterMark must be set before this point, since its url is read here and its pos is read
        // in showWaterMark. The Glide callback runs later and reads the size fields as they are at
        // that time.
        if (bitmap == null) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    showWaterMark();
                }
            };
            Glide.with(this).asBitmap().load(waterMark.url).into(target);
        } else {
            showWaterMark();
        }
    }

    private void showWaterMark() {
        // Each side is capped at one twentieth of the container; e.g. a 200x100 image in a
        // 1920x1080 container becomes 96x54.
        int watermarkWidth = Math.min(bitmap.getWidth(), superContainerWidth / 20);
        int watermarkHeight = Math.min(bitmap.getHeight(), superContainerHeight / 20);

        BJLog.d("watermark", "superContainerWidth=" + superContainerWidth + ", superContainerHeight=" + superContainerHeight
                + ", watermarkWidth=" + watermarkWidth + ", watermarkHeight=" + watermarkHeight);

        if (lpWatermark == null)
            lpWatermark = new FrameLayout.LayoutParams(watermarkWidth, watermarkHeight);
        else {
            lpWatermark.width = watermarkWidth;
            lpWatermark.height = watermarkHeight;
        }

        int left, top;
        // Each offset is the letterbox gap plus one thirty-second of the container; e.g. a
        // 1920x1080 container with a 1440x1080 video gives left 240+60=300 and top 0+33=33.
        if (videoHeight <= 0 || videoWidth <= 0) {
            //视频尺寸未测量出来时，按容器边缘定位
            left = superContainerWidth / 32;
            top = superContainerHeight / 32;
        } else {
            left = (superContainerWidth - videoWidth) / 2 + (superContainerWidth / 32);
            top = (superContainerHeight - videoHeight) / 2 + (superContainerHeight / 32);
        }


        // The same left and top values become the right and bottom margins for corners anchored
        // right or bottom. Any other pos returns before the bitmap and the layout params are
        // applied.
        switch (waterMark.pos) {
            case "1"://水印在左上
                lpWatermark.setMargins(left, top, 0, 0);
                lpWatermark.gravity = Gravity.TOP | Gravity.START;
                break;
            case "2"://水印在右上
                lpWatermark.setMargins(0, top, left, 0);
                lpWatermark.gravity = Gravity.TOP | Gravity.END;
                break;
            case "3"://水印在右下
                lpWatermark.setMargins(0, 0, left, top);
                lpWatermark.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case "4"://水印在左下
                lpWatermark.setMargins(left, 0, 0, top);
                lpWatermark.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            default:
                return;
        }
        setImageBitmap(bitmap);
        setLayoutParams(lpWatermark);

        // Applies the same layout params again in a task posted to the view's message queue, which
        // runs after the current call returns.
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(lpWatermark);
            }
        });
    }
}
