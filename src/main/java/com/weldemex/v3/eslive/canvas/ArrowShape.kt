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
        if (body.points.size != 4) return

        val points = PointF(
            body.points[0] / 1000f * containerWidth,
            body.points[1] / 1000f * containerHeight
        )

        val destroyPoints = PointF(
            body.points[2] / 1000f * containerWidth,
            body.points[3] / 1000f * containerHeight
        )

        val dx = destroyPoints.x - points.x
        val dy = destroyPoints.y - points.y
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble())
        var arrowValue = 10f


        val arrow = (destroyPoints.x - arrowValue * dx / distance).toFloat()
        val arrow2 = (destroyPoints.y - arrowValue * dy / distance).toFloat()

        val dx2 = arrow - points.x
        val dy2 = arrow2 - points.y
        val distance2 = Math.sqrt((dx2 * dx2 + dy2 * dy2).toDouble())
        arrowValue = 3f
        val path = Path()
        path.moveTo(points.x, points.y)
        path.lineTo(
            (arrow + arrowValue * dy2 / distance2).toFloat(),
            (arrow2 - arrowValue * dx2 / distance2).toFloat()
        )
        arrowValue *= 2f
        path.lineTo(
            (arrow + arrowValue * dy2 / distance2).toFloat(),
            (arrow2 - arrowValue * dx2 / distance2).toFloat()
        )
        path.lineTo(destroyPoints.x, destroyPoints.y)
        path.lineTo(
            (arrow - arrowValue * dy2 / distance2).toFloat(),
            (arrow2 + arrowValue * dx2 / distance2).toFloat()
        )
        path.lineTo(
            (arrow - arrowValue / 2f * dy2 / distance2).toFloat(),
            (arrow2 + arrowValue / 2f * dx2 / distance2).toFloat()
        )
        path.close()
        canvas.drawPath(path, paint)
    }
}
