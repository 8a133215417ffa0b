/*
 * Strokes a polyline in the body's colour, mapping flat x,y pairs from a 0–1000 scale to container
 * pixels; ShapeCreator uses it for both LINE and S_LINE.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

import com.weldemex.eslive.athena.util.Utils
import com.weldemex.v3.eslive.entity.PaintData

class LineShape(containerWidth: Int, containerHeight: Int) :
    Shape(containerWidth, containerHeight) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path = Path()

    init {
        paint.strokeWidth = 18.75f
        paint.style = Paint.Style.STROKE
        paint.color = Color.argb(255, 248, 248, 248)
    }

    override fun draw(body: PaintData.Body, canvas: Canvas, thick: Float) {
        paint.strokeWidth = thick

        paint.color = Utils.color(body.color)
        // An empty list draws nothing; a single pair only moves the pen, so no visible stroke
        // results.
        if (body.points.size == 0) return

        val start = PointF(
            body.points[0] / 1000f,
            body.points[1] / 1000f
        )
        path.moveTo(start.x * containerWidth, start.y * containerHeight)

        // Each further pair extends the path, e.g. [100,100,200,100,200,200] in a 1000x1000
        // container gives an L made of two segments.
        for (j in 2 until body.points.size step 2) {
            path.lineTo(
                body.points[j] / 1000f * containerWidth,
                body.points[j + 1] / 1000f * containerHeight
            )
        }

        canvas.drawPath(path, paint)
    }
}
