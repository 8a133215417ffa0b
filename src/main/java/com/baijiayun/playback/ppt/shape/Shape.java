/*
 * The base class for whiteboard shapes: each holds a copied paint, a source point, an id and a
 * random number. Subclasses define validity, how an appended point changes them, and how they draw
 * through a view matrix.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.baijiayun.playback.ppt.util.ShapeUtils;

public abstract class Shape {

    Point mSourcePoint;
    public Paint mPaint;
    public String id;
    public String number;

    public Shape(Paint p) {
        // The given paint is copied, so subclasses that change style or alpha leave the caller's
        // paint untouched; null gets a default Paint.
        if (p == null) {
            mPaint = new Paint();
        } else {
            mPaint = new Paint(p);
        }
        // The random number tells apart instances that share an id.
        number = ShapeUtils.generateNonceStr();
    }

    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setSourcePoint(Point mSourcePoint) {
        this.mSourcePoint = mSourcePoint;
    }

    public Point getSourcePoint() {
        return mSourcePoint;
    }

    @Override
    public boolean equals(Object obj) {
        // Two shapes are equal only when both id and number match.
        boolean same = false;
        if (obj instanceof Shape) {
            Shape shape = (Shape) obj;
            if (shape.id.equals(this.id) &&
                    shape.number.equals(this.number)) {
                same = true;
            }
        }
        return same;
    }

    public abstract boolean isValid();

    public abstract void appendPoint(Point p);

    public abstract void onDraw(Canvas canvas, Matrix matrix);
}
