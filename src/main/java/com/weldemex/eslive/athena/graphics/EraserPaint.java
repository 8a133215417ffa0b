/*
 * Erases pixels along the polyline through a brush path's points, making the covered canvas area
 * transparent. The constructor sets up a round-capped, round-joined stroke of the given width with
 * a CLEAR transfer mode. draw scales each point by the setRatio factors, builds the path and
 * strokes it once onto the shared canvas.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Point;

public class EraserPaint extends BasePaint implements PaintAction {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;
    private Canvas mCanvas;
    private BrushPath.Body mBrushPathBody;

    /**
     * 橡皮擦绘制
     *
     * @param width
     * @param canvas
     * @param brushPathBody
     */
    public EraserPaint(float width, Canvas canvas, BrushPath.Body brushPathBody) {
        mPaint.setStrokeWidth(37.5f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#202123"));
        mPath = new Path();
        mPaint.setStrokeWidth(width);
        mPaint.setAlpha(0);
        // Round caps and joins keep the ends and corners of the erased band rounded rather than
        // square-cut.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets destination pixels to transparent wherever the stroke covers them, whatever
        // the paint's color or alpha.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    @Override
    public void draw() {
        int size = mBrushPathBody.getPoints().size();
        // Any non-empty point list is drawn; a single point yields only a moveTo with no segment.
        if (mBrushPathBody != null && size > 0) {
            Point startPoint = mBrushPathBody.getPoints().get(0);
            mPath.moveTo(startPoint.getX() * mDeltaX, startPoint.getY() * mDeltaY);
            // Each later point extends the path with a straight segment from the previous one, in
            // list order.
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
