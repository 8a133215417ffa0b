/*
 * Renders whiteboard strokes into an off-screen bitmap shown by an ImageView. Once presenter and
 * imageView are assigned, onCreate must be called to attach the layout listener. Each size change
 * then rebuilds the bitmap and canvas and replays the presenter's bodies. Each body is drawn
 * through a freshly created Shape sized to the view, and every draw or clear pushes the bitmap
 * back into the ImageView.
 */
package com.weldemex.v3.eslive.blackboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.weldemex.eslive.R
import com.weldemex.v3.eslive.canvas.ShapeCreator
import com.weldemex.v3.eslive.entity.PaintData

class BlackboardView(val appContext: Context) : BlackboardContract.View {

    override lateinit var presenter: BlackboardContract.Presenter

    override lateinit var imageView: ImageView

    private val blackboardAspectRatio = 16 / 9f

    override fun onCreate() {
        imageView.addOnLayoutChangeListener(layoutChangeListener)
    }

    // Recreates the drawing surface at the new size and redraws all strokes
    private val layoutChangeListener =
        layoutChangeListener@{ _: View, pl: Int, pt: Int, pr: Int, pb: Int, l: Int, t: Int, r: Int, b: Int ->
            val width = pr - pl
            val height = pb - pt
            // Bitmap.createBitmap rejects non-positive sizes, so a zero-size layout keeps the
            // previous surface.
            if (width <= 0 || height <= 0) return@layoutChangeListener
            // Frees the old bitmap's pixel memory before it is replaced.
            blackboardBitmap?.recycle()
            blackboardBitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_4444
            )


            blackboardCanvas = Canvas(blackboardBitmap!!)

            imageView.setImageBitmap(blackboardBitmap)

            drawBlackboard(presenter.blackboardPaintBodies)
        }

    private var blackboardBitmap: Bitmap? = null
    private var blackboardCanvas: Canvas? = null


    override fun hide() {
        imageView.visibility = View.INVISIBLE
    }

    override fun show() {
        imageView.visibility = View.VISIBLE
    }

    override fun requestLayout() {
        imageView.requestLayout()
    }

    override fun drawBlackboard(bodies: List<PaintData.Body>?) {
        bodies?.let {
            for (body in it) {
                drawBlackboard(body)
            }
        }
    }

    override fun drawBlackboard(body: PaintData.Body) {
        blackboardCanvas?.let {
            // Stroke thickness is a fraction of view height: thick 0.01 on a 720 px tall view
            // gives 7.2 px.
            val thick = imageView.height * body.thick
            // Unknown shape types yield null, and the body is skipped without drawing.
            ShapeCreator.create(body.shapeType, imageView.width, imageView.height)?.draw(
                body,
                it,
                thick.toFloat()
            )

            imageView.setImageBitmap(blackboardBitmap)
        }

    }

    /**
     * Fills the whole surface with the blackboard colour; the presenter's bodies are untouched, so
     * a later resize redraws them.
     */
    override fun clearBlackboard() {
        blackboardCanvas?.drawColor(
            ContextCompat.getColor(
                context,
                R.color.blackboard_color
            )
        )
        imageView.setImageBitmap(blackboardBitmap)
    }

    override val context: Context
        get() = appContext

}
