/*
 * Maps a brush path's shape type to the painter that renders it, passing the caller's color, width
 * and canvas through. Types with no case here, such as the image and undo codes, produce null.
 * Callers must check the result before calling setRatio or draw.
 */
package com.weldemex.eslive.athena.graphics;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.eslive.athena.entity.BrushPath;

public class PaintFactory {
    /**
     * Shape type codes as read from the brush path body; only UNDO is public.
     */
    private static final int ERASER = 0;
    private static final int LINE = 1;
    private static final int RECT = 2;
    private static final int CIRCLE = 3;
    private static final int TEXT = 4;
    private static final int IMAGE = 5;
    private static final int ARROW = 6;
    private static final int S_LINE = 7;
    public static final int UNDO = 8;


    @Nullable
    public static PaintAction createPaint(int color,
                                          float width,
                                          @NonNull Canvas canvas,
                                          @NonNull BrushPath.Body brushPathBody) {
        switch (brushPathBody.getShapeType()) {
            case ERASER:
                return new EraserPaint(width, canvas, brushPathBody);
            // Straight and free-hand lines share LinePaint, which connects however many points the
            // body holds.
            case S_LINE:
            case LINE:
                return new LinePaint(color, width, canvas, brushPathBody);
            case RECT:
                return new RectPaint(color, width, canvas, brushPathBody);
            case CIRCLE:
                return new CirclePaint(color, width, canvas, brushPathBody);
            case TEXT:
                // For text, width becomes the text size and the body's externs string is the text
                // drawn.
                return new TextPaint(color, width, brushPathBody.getExterns(), canvas, brushPathBody);
            case ARROW:
                return new ArrowPaint(color, width, canvas, brushPathBody);
        }
        return null;
    }
}
