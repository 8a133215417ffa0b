package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The captcha's picture: the background with its hole and, over it, the piece, which the slider
 * moves from the left edge (0) to the right edge (1) of the background. Both images are as high as
 * the picture; the view draws them scaled to its width.
 */
public class ValidateImageView extends View {
    private Bitmap mBackground;
    private Bitmap mJigsaw;
    private int mWidth;
    private double mMove;

    public ValidateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        mMove = 0;
        invalidate();
    }

    public void setMove(double move) {
        mMove = move;
        invalidate();
    }

    /**
     * width: the width to draw at; the background's own width where that is not positive.
     */
    public void setResource(Bitmap background, Bitmap jigsaw, int width) {
        mBackground = background;
        mJigsaw = jigsaw;
        mWidth = width > 0 ? width : background.getWidth();
        requestLayout();
    }

    /**
     * How far the piece has moved, as a share of the background's width.
     */
    public double getBitmapDeltaX() {
        return mBackground == null ? 0 : mMove * (mBackground.getWidth() - mJigsaw.getWidth()) / mBackground.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBackground == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mWidth, mWidth * mBackground.getHeight() / mBackground.getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground == null) {
            return;
        }
        float scale = (float) mWidth / mBackground.getWidth();
        canvas.drawBitmap(mBackground, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
        int left = (int) (getBitmapDeltaX() * mWidth);
        canvas.drawBitmap(mJigsaw, null, new Rect(left, 0, left + (int) (mJigsaw.getWidth() * scale), getMeasuredHeight()), null);
    }
}
