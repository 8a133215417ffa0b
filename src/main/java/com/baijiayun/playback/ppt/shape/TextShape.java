/*
 * Text drawn with its top-left at the source point. Each draw rescales the font by the matrix's x
 * scale and lays the text out in a StaticLayout.
 */
package com.baijiayun.playback.ppt.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextShape extends Shape {
    private String mText;
    private TextPaint textPaint;
    private float textSize;

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public TextShape(Paint paint) {
        super(paint);
        textPaint = new TextPaint(paint);
        // The base size is kept, so each draw scales from the original size instead of compounding
        // earlier scaling.
        textSize = textPaint.getTextSize();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void appendPoint(Point p) {

    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        float values[] = new float[10];
        matrix.getValues(values);
        // values[0] is the matrix's x scale; a size of 20 at scale 1.5 draws at 30.
        textPaint.setTextSize(textSize * values[0]);
        // With an unbounded width, lines break only at explicit newlines.
        StaticLayout textLayout = new StaticLayout(mText, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // save and restore undo the translate, so later shapes draw untouched.
        canvas.save();
        float arr[] = new float[]{
                mSourcePoint.x, mSourcePoint.y};
        matrix.mapPoints(arr);
        canvas.translate(arr[0], arr[1]);
        textLayout.draw(canvas);
        canvas.restore();

    }
}
