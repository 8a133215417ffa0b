/*
 * Draws a text annotation onto a courseware canvas. The body's first two points are read as
 * thousandths of the container size. The text is laid out at its own measured width and drawn at
 * that offset.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.weldemex.eslive.athena.util.Utils
import com.weldemex.v3.eslive.entity.PaintData

class TextShape(containerWidth: Int, containerHeight: Int) : Shape(containerWidth, containerHeight) {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = Color.argb(255, 248, 248, 248)
    }

    /**
     * The color and text size come from the body on every call, so the light grey set in init is
     * only a default until the first draw.
     */
    override fun draw(body: PaintData.Body, canvas: Canvas, thick: Float) {
        paint.color = Utils.color(body.color)
        paint.textSize = thick
        if (body.points.isEmpty()) return
        // Points are in thousandths. For example, (250, 500) in an 800x600 container gives a
        // translation of (200, 300).
        val p = PointF(body.points.first().toFloat() / 1000, body.points[1].toFloat() / 1000)
        // The layout width is the measured width of the whole text, so a line without newlines is
        // laid out without wrapping.
        val width = paint.measureText(body.externs).toInt()
        val textLayout = StaticLayout(
            body.externs,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            1f,
            false
        )
        // Save and restore stop the translation from affecting later shapes drawn on the same
        // canvas.
        canvas.save()
        canvas.translate(p.x * containerWidth, p.y * containerHeight)
        textLayout.draw(canvas)
        canvas.restore()
    }
}
