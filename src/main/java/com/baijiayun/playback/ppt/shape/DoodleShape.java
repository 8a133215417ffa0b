/*
 * A freehand stroke that keeps raw points and a separate queue of interpolated points. With
 * autoClosePath, the raw points are joined into a closed polygon, stroked and optionally filled.
 * Otherwise, segments are drawn between consecutive interpolated points. Both stores are
 * concurrent queues, and onDraw copies them into lists before indexing.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.baijiayun.playback.ppt.util.Interpolator;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DoodleShape extends Shape {

    /**
     * mPoints holds the points as given. mInterpolatedPoints receives every appended point plus
     * any added through setInterpolatedPoints.
     */
    private ConcurrentLinkedQueue<Point> mPoints;
    private ConcurrentLinkedQueue<PointF> mInterpolatedPoints;
    private Point previous, prePrevious;
    public boolean autoClosePath;
    private Paint fillPaint;

    public DoodleShape(Paint mPaint, Paint fillPaint) {
        super(mPaint);
        this.fillPaint = fillPaint;
        mPoints = new ConcurrentLinkedQueue<>();
        mInterpolatedPoints = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean isValid() {
        // A stroke needs at least two raw points to count.
        return mPoints.size() < 2 ? false : true;
    }

    @Override
    public void appendPoint(Point p) {
        mPoints.offer(p);
        // Each appended point is mirrored as a PointF, so the interpolated queue holds at least
        // the appended points.
        mInterpolatedPoints.offer(new PointF(p.x, p.y));
    }


    public ArrayList<Point> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(ArrayList<Point> points) {
        // This fills only the raw queue; the interpolated queue is fed separately through
        // setInterpolatedPoints.
        for (Point point : points) {
            mPoints.offer(point);
        }
    }

    public ConcurrentLinkedQueue<Point> getmPoints() {
        return mPoints;
    }

    public ConcurrentLinkedQueue<PointF> getmInterpolatedPoints() {
        return mInterpolatedPoints;
    }

    public void setInterpolatedPoints(ArrayList<PointF> interpolatedList, boolean isMouseDown) {
        if (interpolatedList.size() == 0) {
            return;
        }
        // While the mouse is down, the points are appended as given; otherwise the whole list is
        // first expanded by Interpolator.interpolateAll.
        if (isMouseDown) {
            for (PointF point : interpolatedList) {
                mInterpolatedPoints.offer(point);
            }
        } else {
            ArrayList<PointF> all = Interpolator.interpolateAll(interpolatedList, 3);
            for (PointF point : all) {
                mInterpolatedPoints.offer(point);
            }
        }
    }


    @Override
    public void setSourcePoint(Point mSourcePoint) {
        super.setSourcePoint(mSourcePoint);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        // Both queues must be non-empty: the closed path reads raw points and the line path reads
        // interpolated ones.
        if (mInterpolatedPoints.size() == 0) {
            return;
        }
        if (mPoints.size() == 0) {
            return;
        }

        if (autoClosePath) {
            ArrayList<Point> points = new ArrayList<>(mPoints);
            Path path = new Path();
            float[] values = new float[10];
            // Only the scale and translation entries of the matrix are applied to the polygon; any
            // rotation or skew in the matrix is not used here.
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            path.moveTo(
                    points.get(0).x * scaleX + translateX,
                    points.get(0).y * scaleY + translateY);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(
                        points.get(i).x * scaleX + translateX,
                        points.get(i).y * scaleY + translateY);
            }
            path.close();
            // The outline is drawn first, then the fill paint, if any, over the same path.
            canvas.drawPath(path, getPaint());
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }
            return;
        }

        ArrayList<PointF> interpolatedPoints = new ArrayList<>(mInterpolatedPoints);
        // There is one segment per consecutive pair, at four floats each; for example, 3 points
        // give 2 segments and 8 floats. A single point gives an empty array, so nothing is drawn.
        float points[] = new float[(interpolatedPoints.size() - 1) * 4];
        for (int i = 0; i < interpolatedPoints.size() - 1; i++) {
            points[i * 4 + 0] = interpolatedPoints.get(i).x;
            points[i * 4 + 1] = interpolatedPoints.get(i).y;
            points[i * 4 + 2] = interpolatedPoints.get(i + 1).x;
            points[i * 4 + 3] = interpolatedPoints.get(i + 1).y;
        }

        // Endpoints are mapped in place before drawing.
        matrix.mapPoints(points);

        canvas.drawLines(points, getPaint());
    }
}
