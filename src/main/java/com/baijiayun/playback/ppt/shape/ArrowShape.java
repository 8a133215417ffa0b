/*
 * Draws a straight arrow from the source point to an end point, with a filled triangular head. The
 * head's half-angle and side length are derived once from the stroke width. Each appendPoint moves
 * the tip and recomputes the head's two base corners.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class ArrowShape extends Shape {

    /**
     * arrow_len is the length of each head side from the tip to a base corner; arrow_degree is its
     * angle off the shaft, in radians.
     */
    private double arrow_len;
    private double arrow_degree;
    private int ex, ey;
    private int x3, y3, x4, y4;

    private static final double HEAD_LENGTH = 20;
    private static final double HEAD_WIDTH = 8;

    public ArrowShape(Paint mPaint) {
        super(mPaint);
        double HEAD_LENGTH_ADD_PAINT = HEAD_LENGTH + mPaint.getStrokeWidth();
        double HEAD_WIDTH_ADD_PAINT = HEAD_WIDTH + mPaint.getStrokeWidth();
        // For a stroke width of 2, length is 22 and width 10, so the angle is atan(10/22), about
        // 0.43 rad, and the side is sqrt(100+484), about 24.2.
        arrow_degree = Math.atan(HEAD_WIDTH_ADD_PAINT / HEAD_LENGTH_ADD_PAINT);
        arrow_len = Math.sqrt(HEAD_WIDTH_ADD_PAINT * HEAD_WIDTH_ADD_PAINT + HEAD_LENGTH_ADD_PAINT * HEAD_LENGTH_ADD_PAINT);
    }

    @Override
    public void appendPoint(Point p) {
        ex = p.x;
        ey = p.y;
        measureArrow();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void measureArrow() {
        // The shaft direction is rotated by plus and minus the head angle and scaled to arrow_len;
        // subtracting each result from the tip gives a base corner. If the tip equals the source,
        // both vectors are zero and both corners collapse onto the tip.
        double[] arrow_r = rotateVec(this.ex - mSourcePoint.x, this.ey - mSourcePoint.y, arrow_degree, true, arrow_len);
        double[] arrow_l = rotateVec(this.ex - mSourcePoint.x, this.ey - mSourcePoint.y, -arrow_degree, true, arrow_len);
        x3 = Double.valueOf((double) this.ex - arrow_r[0]).intValue();
        y3 = Double.valueOf((double) this.ey - arrow_r[1]).intValue();
        x4 = Double.valueOf((double) this.ex - arrow_l[0]).intValue();
        y4 = Double.valueOf((double) this.ey - arrow_l[1]).intValue();
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        float[] fs = new float[10];
        fs[0] = mSourcePoint.x;
        fs[1] = mSourcePoint.y;
        fs[2] = this.ex;
        fs[3] = this.ey;
        fs[4] = this.x3;
        fs[5] = this.y3;
        fs[6] = this.x4;
        fs[7] = this.y4;
        // This is the midpoint of the head's base. The shaft ends here rather than at the tip, so
        // the line stays under the head. Integer division truncates.
        fs[8] = (this.x3 + this.x4) / 2;
        fs[9] = (this.y3 + this.y4) / 2;
        // All five points are mapped at once, so the shaft and the head share the same transform.
        matrix.mapPoints(fs);
        canvas.drawLine(fs[0], fs[1], fs[8], fs[9], mPaint);
        Path arrowPoint = new Path();
        arrowPoint.moveTo(fs[2], fs[3]);
        arrowPoint.lineTo(fs[4], fs[5]);
        arrowPoint.lineTo(fs[6], fs[7]);
        arrowPoint.close();
        canvas.drawPath(arrowPoint, mPaint);
    }

    /**
     * Rotates (px, py) by ang radians with the standard rotation formula, then rescales the result
     * to newLen. A zero-length vector returns {0, 0}.
     */
    public double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        double rotated[] = new double[2];
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            if (d == 0) {
                return rotated;
            }
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            rotated[0] = vx;
            rotated[1] = vy;
        }
        return rotated;
    }

    public int getEx() {
        return ex;
    }

    public void setEx(int ex) {
        this.ex = ex;
    }

    public int getEy() {
        return ey;
    }

    public void setEy(int ey) {
        this.ey = ey;
    }
}
