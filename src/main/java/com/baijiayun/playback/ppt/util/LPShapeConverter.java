/*
 * Turns a whiteboard shape model into a drawable shape. It builds a stroke paint from the model's
 * color and line width and an optional fill paint, picks the shape class by the model's type, then
 * feeds it the model's fractional points scaled to pixels. A model of unknown type or without
 * points gives null, which Whiteboard skips.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.shape.ArrowShape;
import com.baijiayun.playback.ppt.shape.DoodleShape;
import com.baijiayun.playback.ppt.shape.LaserShape;
import com.baijiayun.playback.ppt.shape.OvalShape;
import com.baijiayun.playback.ppt.shape.RectShape;
import com.baijiayun.playback.ppt.shape.Shape;
import com.baijiayun.playback.ppt.shape.TextShape;

public class LPShapeConverter {

    /**
     * The shape of a model on a board of width x height pixels whose page starts at (offsetX,
     * offsetY); null for a model without kind or points.
     */
    public static Shape getShapeFromModel(LPShapeModel model, int width, int height, int offsetX, int offsetY) {
        // At least one point is required, because the first one becomes the source point.
        if (model.type == null || model.points == null || model.points.length == 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A missing color falls back to red. Color.parseColor throws IllegalArgumentException on a
        // string it cannot read, and nothing here catches it.
        paint.setColor(model.color == null ? Color.RED : Color.parseColor(model.color));
        paint.setStrokeWidth(model.lineWidth);
        Paint fillPaint = null;
        if (model.fillColor != null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.parseColor(model.fillColor));
        }
        Shape shape;
        switch (model.type) {
            case "doodle":
                shape = new DoodleShape(paint, fillPaint);
                break;
            case "rect":
                // The rect gets the raw fill color string rather than fillPaint.
                shape = new RectShape(paint, model.lineWidth, model.fillColor, null);
                break;
            case "oval":
                shape = new OvalShape(paint, fillPaint, model.lineWidth);
                break;
            case "arrow":
                shape = new ArrowShape(paint);
                break;
            case "text":
                paint.setStyle(Paint.Style.FILL);
                // fontSize is a fraction of the page height: 0.05 on a 600-pixel board gives
                // 30-pixel text.
                paint.setTextSize(model.fontSize * height);
                TextShape textShape = new TextShape(paint);
                textShape.setText(model.text == null ? "" : model.text);
                shape = textShape;
                break;
            case "laser":
                paint.setStyle(Paint.Style.FILL);
                shape = new LaserShape(paint);
                break;
            default:
                return null;
        }
        // When the model has no number, shape.number keeps whatever the shape class set.
        shape.id = model.id;
        if (model.number != null) {
            shape.number = model.number;
        }
        // A model with one point gives only a source point, except for a doodle, where the loop
        // also appends that same first point as the line's start.
        shape.setSourcePoint(toPoint(model.points[0], width, height, offsetX, offsetY));
        // a doodle's line runs through all its points; the others span from the first point
        for (int i = shape instanceof DoodleShape ? 0 : 1; i < model.points.length; i++) {
            shape.appendPoint(toPoint(model.points[i], width, height, offsetX, offsetY));
        }
        return shape;
    }

    private static Point toPoint(LPShapeModel.Point point, int width, int height, int offsetX, int offsetY) {
        // Fractions are scaled and rounded to whole pixels before the offset is added: x 0.333 on
        // a 100-pixel board with offset 10 gives 10 + 33 = 43.
        return new Point(offsetX + Math.round(point.x * width), offsetY + Math.round(point.y * height));
    }
}
