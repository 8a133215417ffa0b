/*
 * Draws a text string with its top-left corner at the first point of a brush path, scaled by the
 * setRatio factors. The width argument is used as the text size, not as a stroke width. draw lays
 * the text out with StaticLayout and draws it on the translated canvas, then restores the canvas.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;

import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Point;

public class TextPaint extends BasePaint implements PaintAction {
    private android.text.TextPaint mPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private Canvas mCanvas;
    private BrushPath.Body mBrushPathBody;

    /**
     * 文本绘制
     *
     * @param color
     * @param width         文本大小
     * @param text
     * @param canvas
     * @param brushPathBody
     */
    public TextPaint(int color, float width, String text, Canvas canvas, BrushPath.Body brushPathBody) {
        mPaint.setColor(Color.argb(0xff, 0xf8, 0xf8, 0xf8));
        mPaint.setColor(color);
        mPaint.setTextSize(width);
        mText = text;
        mCanvas = canvas;
        mBrushPathBody = brushPathBody;
    }

    @Override
    public void draw() {
        // Only the first point is used; extra points are ignored, and an empty list draws nothing.
        if (mBrushPathBody != null && mBrushPathBody.getPoints().size() > 0) {
            Point point = mBrushPathBody.getPoints().get(0);
            // 文字的宽度
            int textWidth = (int) mPaint.measureText(mText);
            // The layout width is the string's measured width, so text without line breaks stays
            // on one line.
            StaticLayout sl = new StaticLayout(mText, mPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            // save and restore bracket the translate, so the offset does not shift later drawing
            // on the shared canvas.
            mCanvas.save();
            // 字体所画的位置
            mCanvas.translate(point.getX() * mDeltaX, point.getY() * mDeltaY);
            sl.draw(mCanvas);
            mCanvas.restore();
        }
    }

    @Override
    public PaintAction setRatio(float deltaX, float deltaY) {
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        return this;
    }
}
