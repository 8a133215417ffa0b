/*
 * Erases along a polyline by stroking it with the CLEAR transfer mode, which makes covered pixels
 * transparent regardless of the paint colour.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.weldemex.v3.eslive.entity.PaintData

class EraserShape(
    containerWidth: Int,
    containerHeight: Int
) : Shape(containerWidth, containerHeight) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path = Path()

    init {
        // Round caps and joins give the eraser a smooth brush-like edge; the width set here is
        // replaced by the thick argument in draw.
        paint.strokeWidth = 37.5f
        paint.style = Paint.Style.STROKE
        paint.alpha = 0
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.color = Color.parseColor("#202123")
    }

    override fun draw(body: PaintData.Body, canvas: Canvas, thick: Float) {
        paint.strokeWidth = thick
        if (body.points.size == 0) return

        val start = PointF(
            body.points[0] / 1000f,
            body.points[1] / 1000f
        )
        path.moveTo(start.x * containerWidth, start.y * containerHeight)

        // Points are flat x,y pairs, and j steps over each following pair, so [0,0,500,500] draws
        // one segment from the origin to the container centre.
        for (j in 2 until body.points.size step 2) {
            path.lineTo(
                body.points[j] / 1000f * containerWidth,
                body.points[j + 1] / 1000f * containerHeight
            )
        }

        canvas.drawPath(path, paint)
    }
}
