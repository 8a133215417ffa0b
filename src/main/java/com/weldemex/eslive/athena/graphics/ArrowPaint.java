/*
 * Draws a filled arrow from the first point of a brush path to its second point, onto a shared
 * canvas. Each point is first scaled by the ratio set through setRatio. The constructor fixes the
 * paint's color and stroke width. draw then builds one closed polygon that runs from the tail out
 * to the head's base, round the tip and back.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.weldemex.eslive.athena.entity.BrushPath;

public class ArrowPaint extends BasePaint implements PaintAction {
    private Canvas mCanvas;
    private Path mPath = new Path();
    private BrushPath.Body mBrushPathBody;
    private Paint mPaint;

    public ArrowPaint(int color, float width, Canvas canvas, BrushPath.Body brushPathBody) {
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(18.75f);
        // FILL_AND_STROKE fills the polygon and also outlines it with the stroke width, so a wider
        // stroke makes the whole arrow thicker.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.argb(0xff, 0xf8, 0xf8, 0xf8));
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    @Override
    public void draw() {
        // Only a two-point body (tail, then tip) is drawn; any other point count draws nothing.
        if (mBrushPathBody != null && mBrushPathBody.getPoints().size() == 2) {
            PointF O = new PointF(mBrushPathBody.getPoints().get(0).getX() * mDeltaX, mBrushPathBody.getPoints().get(0).getY() * mDeltaY);
            PointF P = new PointF(mBrushPathBody.getPoints().get(1).getX() * mDeltaX, mBrushPathBody.getPoints().get(1).getY() * mDeltaY);
            float dX = P.x - O.x;
            float dY = P.y - O.y;
            double length = Math.sqrt((dX * dX + dY * dY));
            int headLength = 10;  // 箭头的长度
            // (x1, y1) is the point headLength units back from the tip along the line; e.g.
            // O=(0,0), P=(100,0) gives length 100 and (x1, y1)=(90,0).
            float x1 = (float) (P.x - headLength * dX / length);
            float y1 = (float) (P.y - headLength * dY / length);
            float dX1 = x1 - O.x;
            float dY1 = y1 - O.y;
            double baseLength = Math.sqrt(dX1 * dX1 + dY1 * dY1);
            Path path = new Path();
            path.moveTo(O.x, O.y);
            int hollowRadius = 3;       // 箭头根部内侧的半宽
            // (dY1, -dX1)/baseLength is the unit normal to the shaft; with O=(0,0) and (x1,
            // y1)=(90,0) this adds (0,-3), giving (90,-3), the inner corner where the head meets
            // the shaft.
            path.lineTo((float) (x1 + hollowRadius * dY1 / baseLength), (float) (y1 - hollowRadius * dX1 / baseLength));
            int widthRadius = 6;    // 箭头部分的宽度
            path.lineTo((float) (x1 + widthRadius * dY1 / baseLength), (float) (y1 - widthRadius * dX1 / baseLength)); // 上方的顶点
            path.lineTo(P.x, P.y);
            // Mirrors the side points to the other side of the shaft, so the outline runs tail,
            // inner, outer, tip, outer, inner, then back to the tail on close.
            path.lineTo((float) (x1 - widthRadius * dY1 / baseLength), (float) (y1 + widthRadius * dX1 / baseLength));

            path.lineTo((float) (x1 - hollowRadius * dY1 / baseLength), (float) (y1 + hollowRadius * dX1 / baseLength));
            path.close();

            mCanvas.drawPath(path, mPaint);
        }
    }

    @Override
    public PaintAction setRatio(float deltaX, float deltaY) {
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        return this;
    }
}
