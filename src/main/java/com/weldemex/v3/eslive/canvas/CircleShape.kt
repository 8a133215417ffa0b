/*
 * Draws an outlined ellipse in the body's colour, inscribed in the rectangle spanned by two corner
 * points given on a 0–1000 scale.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.weldemex.eslive.athena.util.Utils
import com.weldemex.v3.eslive.entity.PaintData

class CircleShape(containerWidth: Int, containerHeight: Int) :
    Shape(containerWidth, containerHeight) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.strokeWidth = 18.75f
        paint.style = Paint.Style.STROKE
        paint.color = Color.argb(255, 248, 248, 248)
    }

    override fun draw(body: PaintData.Body, canvas: Canvas, thick: Float) {
        paint.color = Utils.color(body.color)
        paint.strokeWidth = thick
        // Exactly four values (two corners) are required; any other point count draws nothing,
        // although the paint has already been updated.
        if (body.points.size != 4) return

        val startPoint = PointF(body.points[0] / 1000f, body.points[1] / 1000f)
        val endPoint = PointF(body.points[2] / 1000f, body.points[3] / 1000f)
        // Corners scale by container size: (250,250)-(750,750) in a 1000x500 container gives the
        // oval bounds (250,125)-(750,375).
        val oval = RectF(
            startPoint.x * containerWidth,
            startPoint.y * containerHeight,
            endPoint.x * containerWidth,
            endPoint.y * containerHeight
        )
        canvas.drawOval(oval, paint)
    }
}
