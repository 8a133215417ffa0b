/*
 * Draws a filled arrow between two points as one closed polygon: a thin tapered shaft rising from
 * the start point and a triangular head ending at the end point. Coordinates arrive on a 0–1000
 * scale and are mapped to the container size given at construction.
 */
package com.weldemex.v3.eslive.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

import com.weldemex.eslive.athena.util.Utils
import com.weldemex.v3.eslive.entity.PaintData

class ArrowShape(
    containerWidth: Int,
    containerHeight: Int
) : Shape(containerWidth, containerHeight) {
    private val path: Path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        this.path.fillType = Path.FillType.EVEN_ODD
        paint.strokeWidth = 18.75f
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.argb(255, 248, 248, 248)
    }

    override fun draw(body: PaintData.Body, canvas: Canvas, thick: Float) {
        paint.color = Utils.color(body.color)
        paint.strokeWidth = thick
        // Needs exactly one start pair and one end pair; any other point count draws nothing.
        if (body.points.size != 4) return

        // Scales from 0..1000 to pixels, e.g. x 500 in a 1280 px wide container gives 640.
        val startPoint = PointF(
            body.points[0] / 1000f * containerWidth,
            body.points[1] / 1000f * containerHeight
        )

        val endPoint = PointF(
            body.points[2] / 1000f * containerWidth,
            body.points[3] / 1000f * containerHeight
        )

        val dx = endPoint.x - startPoint.x
        val dy = endPoint.y - startPoint.y
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble())
        var arrowValue = 10f


        // The head base sits 10 px back from the tip along the line; from (0,0) to (100,0) it is
        // (90,0).
        val headBaseX = (endPoint.x - arrowValue * dx / distance).toFloat()
        val headBaseY = (endPoint.y - arrowValue * dy / distance).toFloat()

        val dx2 = headBaseX - startPoint.x
        val dy2 = headBaseY - startPoint.y
        val distance2 = Math.sqrt((dx2 * dx2 + dy2 * dy2).toDouble())
        // Perpendicular offsets of 3 px, then 6 px; in that example the path runs start, (90,-3),
        // (90,-6), tip, (90,6), (90,3), then closes back to start.
        arrowValue = 3f
        val path = Path()
        path.moveTo(startPoint.x, startPoint.y)
        path.lineTo(
            (headBaseX + arrowValue * dy2 / distance2).toFloat(),
            (headBaseY - arrowValue * dx2 / distance2).toFloat()
        )
        arrowValue *= 2f
        path.lineTo(
            (headBaseX + arrowValue * dy2 / distance2).toFloat(),
            (headBaseY - arrowValue * dx2 / distance2).toFloat()
        )
        path.lineTo(endPoint.x, endPoint.y)
        path.lineTo(
            (headBaseX - arrowValue * dy2 / distance2).toFloat(),
            (headBaseY + arrowValue * dx2 / distance2).toFloat()
        )
        path.lineTo(
            (headBaseX - arrowValue / 2f * dy2 / distance2).toFloat(),
            (headBaseY + arrowValue / 2f * dx2 / distance2).toFloat()
        )
        path.close()
        canvas.drawPath(path, paint)
    }
}
