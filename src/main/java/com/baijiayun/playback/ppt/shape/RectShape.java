/*
 * An axis-aligned rectangle from the source point, sized by the last appended point or by the
 * setters, and stroked. When a fill color string is present, a filled rectangle inset by half the
 * padding is drawn on top.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class RectShape extends Shape {

    private int width;
    private int height;
    private Paint fillPaint;
    private float fillPadding;
    private String fillStyle;
    /**
     * fillAlpha is a fraction scaled to 0–255; null keeps the alpha of the parsed color.
     */
    private Float fillAlpha;


    public RectShape(Paint paint) {
        super(paint);
        // Only the shape's own copy of the paint is changed, since the Shape constructor copies
        // it.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public RectShape(Paint paint, float fillPadding, String fillStyle, Float fillAlpha) {
        super(paint);
        this.fillPadding = fillPadding;
        this.fillStyle = fillStyle;
        this.fillAlpha = fillAlpha;

        mPaint.setStyle(Paint.Style.STROKE);
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean isValid() {
        // A zero width or height is invalid; negative sizes are allowed.
        return width == 0 || height == 0 ? false : true;
    }

    @Override
    public void appendPoint(Point p) {
        width = p.x - mSourcePoint.x;
        height = p.y - mSourcePoint.y;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        float arr[] = new float[]{
                mSourcePoint.x, mSourcePoint.y,
                mSourcePoint.x + width, mSourcePoint.y + height};
        matrix.mapPoints(arr);
        canvas.drawRect(arr[0], arr[1], arr[2], arr[3], mPaint);
        if (fillStyle != null) {
            // A fill paint is built from fillStyle on each draw. Color.parseColor throws
            // IllegalArgumentException for an unrecognized color string.
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(Color.parseColor(fillStyle));
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (fillAlpha != null) {
                // For example, 0.5 gives an alpha of 127.
                fillPaint.setAlpha((int) (255 * fillAlpha));
            }
            // Each edge is pulled in by half of fillPadding, in mapped coordinates, then truncated
            // to int.
            canvas.drawRect((int) (arr[0] + fillPadding / 2), (int) (arr[1] + fillPadding / 2), (int) (arr[2] - fillPadding / 2), (int) (arr[3] - fillPadding / 2), fillPaint);

        }
    }
}
