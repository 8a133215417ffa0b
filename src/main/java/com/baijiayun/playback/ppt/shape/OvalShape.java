/*
 * An ellipse inside the box from the source point to the last appended point. It is stroked with
 * the main paint and, if a fill paint is given, filled with an oval inset by half the padding on
 * every side.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class OvalShape extends Shape {

    public int width, height;

    private Paint fillPaint;
    private float padding;

    public OvalShape(Paint paint, Paint fillPaint, float padding) {
        super(paint);
        this.fillPaint = fillPaint;
        this.padding = padding;
    }

    @Override
    public boolean isValid() {
        // A zero width or height is invalid; negative sizes, from dragging up or left, are
        // allowed.
        return width == 0 || height == 0 ? false : true;
    }

    @Override
    public void appendPoint(Point p) {
        // Only the latest point matters: a source of (10,10) and a point of (40,30) give 30 by 20.
        width = p.x - mSourcePoint.x;
        height = p.y - mSourcePoint.y;
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        float arr[] = new float[]{
                mSourcePoint.x, mSourcePoint.y,
                mSourcePoint.x + width, mSourcePoint.y + height};

        matrix.mapPoints(arr);

        RectF rect = new RectF();
        rect.left = arr[0];
        rect.top = arr[1];
        rect.right = arr[2];
        rect.bottom = arr[3];
        canvas.drawOval(rect, mPaint);
        if (fillPaint != null) {
            RectF rectFill = new RectF();
            // The fill is inset in mapped screen units; padding 4 moves each edge inward by 2.
            rectFill.left = arr[0] + padding / 2;
            rectFill.top = arr[1] + padding / 2;
            rectFill.right = arr[2] - padding / 2;
            rectFill.bottom = arr[3] - padding / 2;
            canvas.drawOval(rectFill, fillPaint);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
