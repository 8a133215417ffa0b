/*
 * Shows a courseware page image in docPlayer and draws paint strokes on a separate transparent
 * bitmap above it. openCourseWare loads a page with Glide and ignores superseded urls. It then
 * scales the image, sizes the view so one page fills the container, and recreates the overlay at
 * the image size. Finally it scrolls to the page bottom and replays the presenter's stored bodies.
 * Layout sizing sets currentResourcePlayerPosition, which slideCourseWare scrolls from. onCreate
 * needs docPlayer and presenter to be set first.
 */
package com.weldemex.v3.eslive.courseware

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.weldemex.eslive.R
import com.weldemex.v3.eslive.canvas.ShapeCreator
import com.weldemex.v3.eslive.entity.PaintData
import com.weldemex.v3.eslive.util.calculateWidthHeightByExpectRatio

import kotlin.math.ceil

class CourseWareView(appContext: Context) : CourseWareContract.View {

    companion object {
        const val TAG = "CourseWareView"
    }

    override lateinit var presenter: CourseWareContract.Presenter

    override lateinit var docPlayer: ImageView
    override val context: Context = appContext
    /**
     * This is filled in onCreate. Before that its sizes are zero, so the non-camera container size
     * is zero.
     */
    private val courseWareDisplayMetrics = DisplayMetrics()

    /**
     * This transparent overlay receives every stroke. It starts at screen size and is replaced by
     * a bitmap the size of each loaded page image.
     */
    private var courseWareBitmap: Bitmap? = null
    /**
     * Holds the most recently requested url, so that a Glide result arriving for an older url is
     * discarded.
     */
    private var openingUrl: String? = null
    /**
     * This always wraps the current courseWareBitmap and is reassigned whenever that bitmap is
     * replaced.
     */
    private var courseWareCanvas: Canvas? = null

    // 当前显示白板的位置
    private var currentResourcePlayerPosition: Float = 0f

    // 默认布局监听
    private val layoutChangeListener: (View, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit =
        { _, _, _, _, _, _, _, _, _ ->
            presenter.courseWareBottomPos?.let {
                // Any layout change of docPlayer, including the resize requested by
                // requestLayoutResourcePlayer, re-applies the scroll to the presenter's bottom
                // position. Nothing happens while that position is null.
                slideCourseWare(it)
            }
        }

    override fun onCreate() {
        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // getRealMetrics is used only above API 17. The metrics fix both the initial overlay size
        // and the non-camera container size.
        if (Build.VERSION.SDK_INT > 17) {
            display.getRealMetrics(courseWareDisplayMetrics)
        } else {
            display.getMetrics(courseWareDisplayMetrics)
        }
        // ARGB_4444 uses two bytes per pixel, which halves memory compared with ARGB_8888 for a
        // full-screen overlay.
        courseWareBitmap = Bitmap.createBitmap(
            courseWareDisplayMetrics.widthPixels,
            courseWareDisplayMetrics.heightPixels,
            Bitmap.Config.ARGB_4444
        )
        courseWareCanvas = Canvas(courseWareBitmap)
        docPlayer.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Re-sizes docPlayer using the page already set as its background. It returns without change
     * if there is no page or no top or bottom position.
     */
    override fun requestLayout() {
        val pageTop = presenter.courseWareTopPos
        val pageBottom = presenter.courseWareBottomPos
        val drawable = docPlayer.background
        if (pageTop == null || pageBottom == null || drawable == null) return
        // The page height is rounded to two decimals. For example, top 0.1 and bottom 0.4333 give
        // 0.3333, which rounds to 33/100 = 0.33.
        val pageHeight = Math.round((pageBottom - pageTop) * 100f) / 100f // 课件分页的高度
        requestLayoutResourcePlayer(
            drawable,
            getResourcePlayerContainerWidth(),
            getResourcePlayerContainerHeight(),
            pageHeight
        )
    }

    /**
     * The lock covers only this method body. onResourceReady runs later, after the lock is
     * released.
     */
    @Synchronized
    override fun openCourseWare(url: String, pageTopPos: Float, pageBottomPos: Float) {
        Log.i(
            TAG,
            "openCourseWare 加载课件图片:$url pageTop:$pageTopPos pageBottom: $pageBottomPos "
        )

        openingUrl = url
        Glide.with(context)
            .asDrawable()
            .load(url)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    drawable: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Reopening the same url lets both results through, because only the string is
                    // compared.
                    if (url != openingUrl) return
                    // The scaled image drives both the layout and the overlay size, so the strokes
                    // line up with the page pixels.
                    val courseWareImage = scaledCourseWareImage(drawable)
                    val pageHeight = Math.round((pageBottomPos - pageTopPos) * 100f) / 100f // 课件分页的高度
                    requestLayoutResourcePlayer(
                        courseWareImage,
                        getResourcePlayerContainerWidth(),
                        getResourcePlayerContainerHeight(),
                        pageHeight
                    )
                    // The previous overlay and its strokes are discarded here. The strokes are
                    // redrawn from the presenter's bodies below.
                    courseWareBitmap?.recycle()
                    courseWareBitmap = Bitmap.createBitmap(
                        courseWareImage.bitmap.width,
                        courseWareImage.bitmap.height,
                        Bitmap.Config.ARGB_4444
                    )
                    courseWareCanvas = Canvas(courseWareBitmap)
                    // The overlay is set as the image and the page as the background, so strokes
                    // appear on top of the page.
                    docPlayer.setImageBitmap(courseWareBitmap)
                    docPlayer.background = courseWareImage
                    // Scrolling happens after the layout so that currentResourcePlayerPosition
                    // already holds this page's value.
                    slideCourseWare(pageBottomPos)
                    drawCourseWare(presenter.courseWarePaintBodies)
                }

            })
    }

    /**
     * Returns without drawing if onCreate has not created the overlay. Shape types that
     * ShapeCreator cannot create, returning null, are skipped.
     */
    override fun drawCourseWare(body: PaintData.Body) {
        val bitmap = courseWareBitmap
        val canvas = courseWareCanvas
        if (bitmap == null || canvas == null) return
        // The stroke thickness is a fraction of the shorter side. For example, a 1920x1080 bitmap
        // with thick 0.01 gives 10.8 px.
        val thick =
            if (bitmap.width > bitmap.height) bitmap.height * body.thick else bitmap.width * body.thick
        val shape = ShapeCreator.create(body.shapeType, bitmap.width, bitmap.height)
        shape?.draw(body, canvas, thick)
        // Re-assigned after each draw so that docPlayer shows the updated overlay.
        docPlayer.setImageBitmap(bitmap)
    }

    /**
     * A null list draws nothing. Bodies are drawn in list order, so later ones cover earlier ones.
     */
    override fun drawCourseWare(bodies: List<PaintData.Body>?) {
        bodies?.forEach {
            drawCourseWare(it)
        }
    }


    override fun clearCourseWare() {
        // CLEAR mode makes every overlay pixel transparent, leaving the page background visible.
        // The bitmap size is unchanged.
        courseWareCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        docPlayer.setImageBitmap(courseWareBitmap)
    }

    /**
     * If the visible fraction already reaches pageBottomPos, the view is moved back to the top.
     * Otherwise it moves up so that the visible window ends at the page bottom.
     */
    override fun slideCourseWare(pageBottomPos: Float) {
        if (currentResourcePlayerPosition >= pageBottomPos) {
            docPlayer.animate()
                .setInterpolator(DecelerateInterpolator())
                .y(0f)
                .start()
        } else {
            // For example, a height of 4000, position 0.3 and bottom 0.9 give y = -(4000 * 0.6) =
            // -2400, which shows 0.6 to 0.9 of the image.
            val height = docPlayer.layoutParams.height
            docPlayer.animate()
                .setInterpolator(DecelerateInterpolator())
                .y(-(height * (pageBottomPos - currentResourcePlayerPosition)))
        }
    }

    /**
     * INVISIBLE keeps docPlayer's layout space, so the size and scroll offset remain.
     */
    override fun hide() {
        docPlayer.visibility = View.INVISIBLE
    }

    override fun show() {
        docPlayer.visibility = View.VISIBLE
    }

    /**
     * Only what docPlayer displays is cleared. courseWareBitmap and its canvas are kept, so a
     * later drawCourseWare call shows the overlay again.
     */
    override fun reset() {
        docPlayer.setBackgroundResource(0)
        docPlayer.setImageBitmap(null)
    }

    private fun scaledCourseWareImage(source: Drawable): BitmapDrawable {
        // Each dimension is capped at the integer quotient of the default canvas's maximum bitmap
        // height divided by 8. Each axis is scaled down independently, and the helper receives the
        // original aspect ratio to choose the target size.
        val canvasHeight = Canvas().maximumBitmapHeight / 8 + 0.5f
        val maxSizes = intArrayOf(canvasHeight.toInt())
        val scaleWidth: Float =
            if (source.intrinsicWidth > maxSizes[0]) maxSizes[0] / source.intrinsicWidth.toFloat() else 1f
        val scaleHeight: Float =
            if (source.intrinsicHeight > maxSizes[0]) maxSizes[0] / source.intrinsicHeight.toFloat() else 1f
        val targetWH = calculateWidthHeightByExpectRatio(
            (source.intrinsicWidth * scaleWidth).toInt(),
            (source.intrinsicHeight * scaleHeight).toInt(),
            source.intrinsicWidth.toFloat() / source.intrinsicHeight.toFloat()
        )
        // 缩放比
        val sx = targetWH.first / source.intrinsicWidth.toFloat()
        val sy = targetWH.second / source.intrinsicHeight.toFloat()
        // 定义缩放比，定义图片拉伸率
        val matrix = Matrix()
        matrix.postScale(sx, sy)
        // Only BitmapDrawable sources are supported. This cast lets source.bitmap be read below.
        source as BitmapDrawable
        // With filtering on, the matrix gives a smoothed copy whose size is the source size times
        // sx and sy.
        val result = BitmapDrawable(
            context.resources, Bitmap.createBitmap(
                source.bitmap,
                0,
                0,
                source.intrinsicWidth,
                source.intrinsicHeight,
                matrix,
                true
            )
        )
        return result
    }

    /**
     * Example: a 1080x1920 container and a 1000x3000 image give a ratio of 3.0 and a height of
     * 3240. The visible fraction is round(1920/3240 * 1000)/1000 = 0.593. With a pageHeight of
     * 0.5, that fraction fits, so the view fills the width at height 3240. With a pageHeight of
     * 0.8, the height becomes ceil(1920/0.8) = 2400, the width becomes ceil(2400/3) = 800, and the
     * position becomes 0.8.
     */
    private fun requestLayoutResourcePlayer(
        originalDrawable: Drawable,
        containerWidth: Int,
        containerHeight: Int,
        pageHeight: Float
    ) {
        Log.d(
            TAG,
            "requestLayoutResourcePlayer containerWidth: $containerWidth containerHeight: $containerHeight"
        )
        val courseWareImageWidth = originalDrawable.intrinsicWidth
        val courseWareImageHeight = originalDrawable.intrinsicHeight
        val ratio = courseWareImageHeight.toDouble() / courseWareImageWidth.toDouble() // 课件高宽比
        val newCourseWareImageHeight = ceil(containerWidth.toDouble() * ratio).toInt()
        // This reads the container height again instead of using the parameter. Both callers pass
        // that same value.
        val documentPagerHeightRatio =
            Math.round(getResourcePlayerContainerHeight().toFloat() / newCourseWareImageHeight * 1000f) / 1000f
        currentResourcePlayerPosition = documentPagerHeightRatio
        if (currentResourcePlayerPosition >= pageHeight) {
            docPlayer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            docPlayer.layoutParams.height = newCourseWareImageHeight
            docPlayer.requestLayout()
        } else {
            val courseWareImageHeightNew = ceil(containerHeight.toDouble() / pageHeight).toInt()
            val newImageWidth = ceil(courseWareImageHeightNew.toDouble() / ratio).toInt()
            docPlayer.layoutParams.width = newImageWidth
            docPlayer.layoutParams.height = courseWareImageHeightNew
            docPlayer.requestLayout()
            currentResourcePlayerPosition = pageHeight
        }
    }

    private fun getResourcePlayerContainerHeight(): Int {
        // The "camera" screen type uses the sub-view dimension resources. Other types use the
        // display metrics read in onCreate.
        return if (presenter.screenType == "camera") {
            context.resources.getDimensionPixelSize(R.dimen.sub_view_height)
        } else {
            courseWareDisplayMetrics.heightPixels
        }
    }

    private fun getResourcePlayerContainerWidth(): Int {
        return if (presenter.screenType == "camera") {
            context.resources.getDimensionPixelSize(R.dimen.sub_view_width)
        } else {
            courseWareDisplayMetrics.widthPixels
        }
    }

}
