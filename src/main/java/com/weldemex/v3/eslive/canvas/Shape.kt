/*
 * Base for drawable whiteboard shapes: each subclass draws one paint body onto a canvas, sized to
 * the container width and height it was built with, and the constants are the shape-type codes.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas

import com.weldemex.v3.eslive.entity.PaintData

abstract class Shape(
    protected val containerWidth: Int,
    protected val containerHeight: Int
) {
    abstract fun draw(body: PaintData.Body, canvas: Canvas, thick: Float)

    companion object {
        const val ERASER = 0
        const val LINE = 1
        const val RECT = 2
        const val CIRCLE = 3
        const val TEXT = 4
        const val IMAGE = 5
        const val ARROW = 6
        const val S_LINE = 7
        const val UNDO = 8
    }
}
