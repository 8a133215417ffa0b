/*
 * A laser pointer dot drawn at its single point as a translucent outer circle with an opaque inner
 * circle. After one draw it reports itself invalid.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class LaserShape extends Shape {

    private static final float OUTER_RADIUS = 20;
    private static final float INNER_RADIUS = 10;

    private boolean isValid = true;

    public LaserShape(Paint paint) {
        super(paint);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        float arr[] = new float[]{
                mSourcePoint.x, mSourcePoint.y
        };
        matrix.mapPoints(arr);

        // The halo uses alpha 100, then alpha is restored to 255 for the core, leaving the paint
        // opaque. The radii are not mapped, so the dot keeps the same screen size at any zoom.
        mPaint.setAlpha(100);
        canvas.drawCircle(arr[0], arr[1], OUTER_RADIUS, mPaint);
        mPaint.setAlpha(255);
        canvas.drawCircle(arr[0], arr[1], INNER_RADIUS, mPaint);
        // From now on isValid returns false, until the object is replaced.
        isValid = false;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public void appendPoint(Point point) {
        // Each appended point moves the dot rather than extending it.
        mSourcePoint = point;
    }

    public Point getCenter() {
        return mSourcePoint;
    }
}
