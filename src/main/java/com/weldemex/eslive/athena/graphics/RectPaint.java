/*
 * Draws an unfilled rectangle whose opposite corners are the two points of a brush path, scaled by
 * the setRatio factors. One constructor applies the caller's color and width. The other keeps the
 * fixed color and the 18.75 stroke width it sets.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Point;

public class RectPaint extends BasePaint implements PaintAction {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas mCanvas;
    private BrushPath.Body mBrushPathBody;

    /**
     * 画矩形
     *
     * @param color
     * @param width
     * @param canvas
     * @param brushPathBody
     */
    public RectPaint(int color, float width, Canvas canvas, BrushPath.Body brushPathBody) {
        mPaint.setStrokeWidth(18.75f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(0xff, 0xf8, 0xf8, 0xf8));
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    /**
     * Used where no color or width is supplied; the paint keeps the defaults set here.
     */
    public RectPaint(Canvas canvas, BrushPath.Body brushPathBody) {
        mPaint.setStrokeWidth(18.75f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(0xff, 0xf8, 0xf8, 0xf8));
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    @Override
    public void draw() {
        int size = mBrushPathBody.getPoints().size();
        // Draws only when exactly two points exist. E.g. (5,5) and (20,10) with ratio (2,3) give
        // left 10, top 15, right 40, bottom 30.
        if (mBrushPathBody != null && size == 2) {
            Point beginPoint = mBrushPathBody.getPoints().get(0);
            Point endPoint = mBrushPathBody.getPoints().get(1);
            mCanvas.drawRect(beginPoint.getX() * mDeltaX, beginPoint.getY() * mDeltaY, endPoint.getX() * mDeltaX, endPoint.getY() * mDeltaY, mPaint);
        }
    }

    @Override
    public PaintAction setRatio(float deltaX, float deltaY) {
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        return this;
    }
}
