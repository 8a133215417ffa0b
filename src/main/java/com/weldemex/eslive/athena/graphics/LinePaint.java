/*
 * Strokes a polyline through a brush path's points in the given color and width, with each point
 * scaled by the setRatio factors. PaintFactory uses it for two shape types, since both just
 * connect the points in order.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Point;

public class LinePaint extends BasePaint implements PaintAction {
    private Path mPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas mCanvas;
    private BrushPath.Body mBrushPathBody;

    /**
     * 画线
     *
     * @param color
     * @param width
     * @param canvas
     * @param brushPathBody
     */
    public LinePaint(int color, float width, Canvas canvas, BrushPath.Body brushPathBody) {
        mPaint.setStrokeWidth(18.75f);
        // STROKE outlines the path and never fills it, even where the line closes on itself.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(0xff, 0xf8, 0xf8, 0xf8));
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    @Override
    public void draw() {
        int size = mBrushPathBody.getPoints().size();
        // Any non-empty list is drawn: two points give one straight segment and more give a
        // connected polyline; e.g. (0,0), (10,0), (10,10) with ratio 1 draws an L shape.
        if (mBrushPathBody != null && size > 0) {
            Point startPoint = mBrushPathBody.getPoints().get(0);
            mPath.moveTo(startPoint.getX() * mDeltaX, startPoint.getY() * mDeltaY);
            for (int j = 1; j < size; j++) {
                mPath.lineTo(mBrushPathBody.getPoints().get(j).getX() * mDeltaX,
                        mBrushPathBody.getPoints().get(j).getY() * mDeltaY);
            }
            mCanvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public PaintAction setRatio(float deltaX, float deltaY) {
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        return this;
    }
}
