/*
 * Drives the live room's document area: a blackboard image view, a courseware image view and a
 * desktop-share loading overlay. The courseware view shows the slide as its background and a
 * transparent stroke bitmap as its image. Server events reach handlers registered by op name and
 * are routed by their act field ("bb" or "doc"). They update PaintDataSet stores and then draw
 * onto Canvas-backed bitmaps. On connect a state.query tagged with a fresh reqId is sent, and the
 * matching state.result restores stored strokes off the main thread. The blackboard bitmap is
 * rebuilt by a layout listener and the courseware bitmap after each Glide image load, so draws
 * before either exists are skipped and replayed later.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.canvas.Shape
import com.weldemex.v3.eslive.canvas.ShapeCreator
import com.weldemex.v3.eslive.data.PaintDataSet
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.entity.PaintData
import com.weldemex.v3.eslive.entity.Wall
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.applySchedulerAndLifecycle
import com.weldemex.v3.eslive.util.initPaintData
import com.weldemex.v3.eslive.util.initPaintDataFromQueryResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID

import kotlin.math.ceil

import rx.Observable
import rx.schedulers.Schedulers

/**
 * Takes the root view holding all three widgets; construction only looks up views and registers
 * handlers, while drawing surfaces are created later by layout listeners and image loads.
 */
class DocViewManager(
    view: View,
    resources: Resources,
    lifecycleProvider: LifecycleProvider<ActivityEvent>
) : ViewManager(view, resources, lifecycleProvider) {
    companion object {
        const val TAG = "DocViewManager"
    }

    private val resourcePlayer = view.findViewById<ImageView>(R.id.resource_player)
    private val blackboardView = view.findViewById<ImageView>(R.id.bv_blackboard)
    private val desktopLoadingView = view.findViewById<View>(R.id.ll_desktop_loading)
    private val desktopLoadingIcon = view.findViewById<TextView>(R.id.es_iv_desktop_icon)
    private val desktopLoadingText = view.findViewById<TextView>(R.id.tv_desktop_loading)
    /**
     * 16 / 9.toFloat() evaluates as 16 / 9f ≈ 1.778 (width over height), the box
     * requestBlackboardLayout fits into the container.
     */
    private val blackboardAspectRatio = 16 / 9.toFloat()
    private var blackboardBitmap: Bitmap? = null
    /**
     * Holds blackboard strokes for all pages; only the list for currentBlackboardPage is ever
     * drawn.
     */
    private val blackboardPaintDataSet = PaintDataSet()
    /**
     * Null until the first non-empty layout pass; drawBlackboard returns early while it is null,
     * and the layout listener replays the current page once it exists.
     */
    private var blackboardCanvas: Canvas? = null


    private var courseWareBitmap: Bitmap? = null
    private var courseWareCanvas: Canvas? = null
    /**
     * Courseware Wall records keyed by their no; entries are added on open and then changed in
     * place by roll events (page and positions).
     */
    private val courseWares = hashMapOf<String, Wall>()
    /**
     * Empty means nothing opened; openCourseWare sets it even when no Wall is registered for the
     * id.
     */
    private var currentOpenMediaId = ""
    /**
     * Strokes per courseware no, kept for coursewares not on screen too, so reopening one can
     * replay them.
     */
    private val courseWarePaintData = linkedMapOf<String, PaintDataSet>()
    private var currentBlackboardPage = 0
    // 容器高度与课件显示高度之比
    private var currentResourcePlayerPosition = 0.0f
    /**
     * Tag of the latest state.query; onResultPaintData drops results carrying any other reqId, so
     * answers to queries sent before a reconnect are ignored.
     */
    private var reqId: String? = null

    private val courseWareHeight: Int
        get() {
            // Reads the slide set as background, so these getters assume onLoadCourseWareImage has
            // already run; drawCourseWare only reaches them after the stroke bitmap exists, which
            // is created after the background is set.
            val drawable = resourcePlayer.background
            return drawable.intrinsicHeight
        }
    private val courseWareWidth: Int
        get() {
            val drawable = resourcePlayer.background
            return drawable.intrinsicWidth
        }

    init {
        // Handlers are keyed by the server op name and each receives the whole Event.
        eventHandlers["room.changeScreen"] = this::onChangeMainView
        eventHandlers["wall.clear"] = ::onWallClear
        eventHandlers["wall.draw"] = ::onWallDraw
        eventHandlers["wall.goto"] = ::onWallGoto
        eventHandlers["wall.opened"] = ::onWallOpened
        eventHandlers["state.result"] = ::onResultPaintData
    }

    override fun onCreate() {
        // Bitmaps are sized from the real layout, so they are created in these listeners rather
        // than at construction.
        blackboardView.addOnLayoutChangeListener(blackboardLayoutChangeListener)
        resourcePlayer.addOnLayoutChangeListener(courseWareLayoutChangeListener)
    }

    override fun onDestroy() {
        // Releases the pixel memory of both drawing surfaces.
        blackboardBitmap?.recycle()
        courseWareBitmap?.recycle()
    }

    override fun onScreenOrientationChange(orientation: Int) {
        // The blackboard is re-fitted in every case because its 16:9 box depends on the container
        // size, which changes with orientation.
        requestBlackboardLayout()
        // 操作课件
        if (LiveRoomEnv.roomData.state.primaryScreen != "share") {
            // Sizes come from the ImageView's foreground drawable, the stroke bitmap set through
            // setImageBitmap; the return below means desktop-share text sizing only runs when
            // share is primary.
            if (currentOpenMediaId.isNotEmpty() && courseWares[currentOpenMediaId] != null && resourcePlayer.drawable != null) {
                val drawable = resourcePlayer.drawable
                requestLayoutResourcePlayer(
                    drawable,
                    getResourcePlayerContainerWidth(),
                    getResourcePlayerContainerHeight(),
                    courseWares[currentOpenMediaId]!!.delta
                )
            }

            return
        }

        // 操作桌面分享
        if (!isDocInMain()) { // 当桌面分享显示为缩略图时，调整样式
            desktopLoadingIcon.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.desktop_loading_sub_size)
            )
            desktopLoadingText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.font_xxs)
            )
        } else {
            // In the main container text sizes follow orientation; any other orientation value
            // leaves them unchanged.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                desktopLoadingIcon.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.desktop_loading_portion_size)
                )
                desktopLoadingText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.font_s)
                )
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                desktopLoadingIcon.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.desktop_loading_landscape_size)
                )
                desktopLoadingText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.font_m)
                )
            }
        }
    }

    override fun onDisplayModeChanged() {
        // Container sizes depend on display mode as well as orientation, so a mode change reruns
        // the same re-layout.
        onScreenOrientationChange(resources.configuration.orientation)
    }

    override fun onServerConnected(isReconnected: Boolean) {
        // State is rebuilt from LiveRoomEnv.roomData before querying, so the current page and
        // slide show at once and strokes follow when state.result arrives.
        initBlackboardView()
        initCourseWareView()

        // A fresh id per connection lets onResultPaintData accept only the answer to this query.
        reqId = UUID.randomUUID().toString()
        val data = JsonObject()
        val queryParams = JsonArray()
        val blackboardParam = JsonObject()
        blackboardParam.addProperty("type", "blackboard")
        val docParam = JsonObject()
        docParam.addProperty("type", "document")
        queryParams.add(blackboardParam)
        queryParams.add(docParam)
        data.add("query", queryParams)
        data.addProperty("reqId", reqId)

        sendEventToServer(
            Event(
                LiveRoomEnv.currentTimeBasedOnServerTime,
                op = "state.query",
                senderId = LiveRoomEnv.connectParams.clientId,
                data = data
            )
        )

        // Same dispatch as onChangeMainView; an unrecognised primaryScreen value leaves visibility
        // as it was.
        when (LiveRoomEnv.roomData.state.primaryScreen) {
            "blackboard" -> {
                switchMainViewToBlackboard()
            }

            "player" -> {
                switchMainViewToPlayer()
            }

            "share" -> {
                switchMainViewToDesktopShare()
            }

            "document" -> {
                switchMainViewToCourseWare()
            }
        }
    }

    override fun onServerDisconnected() {
    }

    /**
     *  socket 协议消息回调
     ****************************************************************************/
    private fun onChangeMainView(event: Event) {
        // The new layout is written into the shared room state first, because
        // onScreenOrientationChange reads primaryScreen later.
        LiveRoomEnv.roomData.state.primaryScreen =  event.data.asJsonObject["primary"].asString
        LiveRoomEnv.roomData.state.secondaryScreen = event.data.asJsonObject["secondary"].asString

        when (LiveRoomEnv.roomData.state.primaryScreen) {
            "blackboard" -> {
                switchMainViewToBlackboard()
            }

            "player" -> {
                switchMainViewToPlayer()
            }

            "share" -> {
                switchMainViewToDesktopShare()
            }

            "document" -> {
                switchMainViewToCourseWare()
            }
        }
    }

    private fun switchMainViewToBlackboard() {
        resourcePlayer.visibility = View.INVISIBLE
        blackboardView.visibility = View.VISIBLE
        desktopLoadingView.visibility = View.GONE

        requestBlackboardLayout()
    }

    private fun switchMainViewToPlayer() {
        // Player mode hides all three widgets managed here.
        resourcePlayer.visibility = View.INVISIBLE
        blackboardView.visibility = View.INVISIBLE
        desktopLoadingView.visibility = View.GONE
    }

    private fun switchMainViewToCourseWare() {
        resourcePlayer.visibility = View.VISIBLE
        blackboardView.visibility = View.INVISIBLE
        desktopLoadingView.visibility = View.GONE

        // Re-lays out only when a slide has already loaded; otherwise onLoadCourseWareImage does
        // the layout when the image arrives.
        if (courseWareBitmap != null && courseWareCanvas != null && courseWares[currentOpenMediaId] != null) {
            val drawable = resourcePlayer.background
            requestLayoutResourcePlayer(
                drawable,
                getResourcePlayerContainerWidth(),
                getResourcePlayerContainerHeight(),
                courseWares[currentOpenMediaId]!!.delta
            )
        }
    }

    private fun switchMainViewToDesktopShare() {
        // Only shows the overlay; the blackboard and courseware views keep whatever visibility
        // they had.
        desktopLoadingView.visibility = View.VISIBLE
    }

    private fun initBlackboardView() {
        val blackboard = LiveRoomEnv.roomData.state.blackboard
        // A missing blackboard state starts at page 0.
        currentBlackboardPage = blackboard?.page ?: 0
        requestBlackboardLayout()
    }

    private fun initCourseWareView() {
        val document = LiveRoomEnv.roomData.state.document
        if (document != null) {
            // Registers the room's current document so openCourseWare can find it by its no.
            courseWares[document.no] = document
            openCourseWare(document.no)
        }
    }

    private fun onResultPaintData(event: Event) {
        // Answers to any other query, including earlier ones, are discarded.
        if (event.data.asJsonObject["reqId"].asString != reqId) {
            return
        }

        // Each result element is expected to carry a type plus data.urls and data.msgs string
        // arrays; types other than blackboard and document are ignored.
        val results = event.data.asJsonObject["result"].asJsonArray
        results.forEach {
            val urls = GsonUtil.parseJson(
                it.asJsonObject["data"].asJsonObject["urls"].toString(),
                Array<String>::class.java
            )

            val msgs = GsonUtil.parseJson(
                it.asJsonObject["data"].asJsonObject["msgs"].toString(),
                Array<String>::class.java
            )

            when {
                it.asJsonObject["type"].asString == "blackboard" ->
                    onBlackboardResult(urls, msgs)

                it.asJsonObject["type"].asString == "document" ->
                    onDocResult(urls, msgs)
            }
        }
    }

    private fun onDocResult(urls: Array<String>, msgs: Array<String>) {
        // Builds paint data off the main thread, groups the bodies by courseware no and prepares
        // each group with initPaintData; retry(10) resubscribes up to ten times before the error
        // branch runs.
        initPaintDataFromQueryResult(urls.toList(), msgs.toList()).flatMap {
            val groupedPaintData = it.groupBy { it.body.no }.mapValues { entry ->
                initPaintData(entry.value.toMutableList())
            }

            Observable.just(groupedPaintData)
        }.compose(
            applySchedulerAndLifecycle(
                lifecycleProvider,
                Schedulers.newThread()
            )
        ).retry(10).subscribe({ groupedPaintData ->
            groupedPaintData.forEach { mediaId, paintDataList ->
                courseWarePaintData.getOrPut(mediaId) { PaintDataSet() }.setPaintData(paintDataList)
            }
            // Forces a reopen of the current courseware, since openCourseWare otherwise skips an
            // id that is already open, so the restored strokes are drawn over a freshly loaded
            // slide.
            courseWares[currentOpenMediaId]?.let {
                openCourseWare(it.no, true)
            }
        }, {
            // Reports the message and stack trace through logService when it is present, then
            // shows a local toast.
            val stringWriter = StringWriter()
            it.printStackTrace(PrintWriter(stringWriter))

            val logData = JsonObject()
            logData.addProperty("message", it.message)
            logData.addProperty("stackTrace", stringWriter.toString())

            logService?.reportLoadCourseWarePaintDataError(logData)
            sendErrorToast(R.string.load_course_ware_paint_data_error)
        })
    }

    private fun onBlackboardResult(urls: Array<String>, msgs: Array<String>) {
        initPaintDataFromQueryResult(urls.toList(), msgs.toList()).compose(
            applySchedulerAndLifecycle(
                lifecycleProvider,
                Schedulers.newThread()
            )
        ).retry(10).subscribe({ paintDataList ->
            requestBlackboardLayout()
            // Replaces the blackboard store with the queried strokes, then repaints the current
            // page from scratch.
            blackboardPaintDataSet.setPaintData(initPaintData(paintDataList))
            slideBlackboard(currentBlackboardPage)
        }, {
            val stringWriter = StringWriter()
            it.printStackTrace(PrintWriter(stringWriter))
            val logData = JsonObject()
            logData.addProperty("message", it.message)
            logData.addProperty("stackTrace", stringWriter.toString())
            logService?.reportLoadBlackboardPaintDataError(logData)
            sendErrorToast(R.string.load_blackboard_paint_data_error)
        })
    }

    private fun onWallDraw(event: Event) {
        val wallData =
            GsonUtil.parseJson(event.data.toString(), Wall::class.java)
        // act selects the target, "bb" for the blackboard and "doc" for courseware; other values
        // do nothing.
        when {
            wallData.act == "bb" -> onDrawBlackboard(event)
            wallData.act == "doc" -> onDrawCourseWare(event)
        }
    }

    private fun onWallClear(event: Event) {
        val wallData =
            GsonUtil.parseJson(event.data.toString(), Wall::class.java)
        when {
            wallData.act == "bb" -> onClearBlackboard(event)
            wallData.act == "doc" -> onClearCourseWare(event)
        }
    }

    private fun onWallGoto(event: Event) {
        val wallData =
            GsonUtil.parseJson(event.data.toString(), Wall::class.java)
        when {
            wallData.act == "bb" -> onSlideBlackboard(event)
            wallData.act == "doc" -> onCourseWareRoll(event)
        }
    }

    private fun onWallOpened(event: Event) {
        val wallData =
            GsonUtil.parseJson(event.data.toString(), Wall::class.java)
        when {
            // Blackboard opens carry nothing to apply here.
            wallData.act == "bb" -> return
            wallData.act == "doc" -> onOpenCourseWare(event)
        }
    }

    private fun onDrawBlackboard(event: Event) {
        val paintData =
            GsonUtil.parseJson(event.data.toString(), PaintData.Body::class.java)

        // UNDO is handed to the data set to remove a stroke, then the whole page is repainted,
        // because drawn pixels cannot be taken back one stroke at a time.
        if (paintData.shapeType == Shape.UNDO) { // 回退
            blackboardPaintDataSet.undoLastPaintData(paintData)
            clearBlackboardCanvas()
            drawBlackboard(blackboardPaintDataSet.getPaintDataList(currentBlackboardPage) ?: listOf())
        } else {
            blackboardPaintDataSet.addPaintData(paintData)
            // Strokes for other pages are only stored and appear when that page is shown.
            if (currentBlackboardPage == paintData.page) {
                drawBlackboard(paintData)
            }
        }
    }

    private fun drawBlackboard(paintData: List<PaintData.Body>) {
        paintData.forEach {
            drawBlackboard(it)
        }
    }

    private fun drawBlackboard(paintData: PaintData.Body) {
        if (blackboardCanvas == null) {
            return
        }

        // thick is relative to view height: thick 0.005 on a 600 px tall view gives a 3 px line;
        // ShapeCreator maps coordinates with the view's width and height, and a null shape draws
        // nothing.
        val lineWidth = paintData.thick * blackboardView.height
        val shape =
            ShapeCreator.create(paintData.shapeType, blackboardView.width, blackboardView.height)
        shape?.draw(paintData, blackboardCanvas!!, lineWidth)
        // Reassigning the bitmap makes the ImageView show the updated pixels.
        blackboardView.setImageBitmap(blackboardBitmap)
    }

    private fun onClearBlackboard(event: Event) {
        val pageToClear = event.data.asJsonObject["page"].asInt
        val timestamp = event.timestamp
        // Clearing is bounded by the event timestamp, and the current page is repainted whichever
        // page was cleared.
        blackboardPaintDataSet.clearPaintData(pageToClear, timestamp)
        clearBlackboardCanvas()
        drawBlackboard(blackboardPaintDataSet.getPaintDataList(currentBlackboardPage) ?: listOf())
    }

    private fun clearBlackboardCanvas() {
        // Fills with the opaque blackboard colour, unlike the courseware overlay, which is cleared
        // to transparent.
        blackboardCanvas?.drawColor(ContextCompat.getColor(view.context, R.color.blackboard_color))
        blackboardView.setImageBitmap(blackboardBitmap)
    }

    private fun onSlideBlackboard(event: Event) {
        currentBlackboardPage = event.data.asJsonObject["page"].asInt
        slideBlackboard(currentBlackboardPage)
    }

    private fun slideBlackboard(page: Int) {
        clearBlackboardCanvas()
        drawBlackboard(blackboardPaintDataSet.getPaintDataList(page) ?: listOf())
    }

    private fun onOpenCourseWare(event: Event) {
        val wallData =
            GsonUtil.parseJson(event.data.toString(), Wall::class.java)
        // A courseware already known keeps its stored Wall, so a repeated open does not reset its
        // page or positions.
        if (!courseWares.containsKey(wallData.no)) {
            courseWares[wallData.no] = wallData
        }

        openCourseWare(wallData.no)
    }

    private fun openCourseWare(mediaId: String, forceReopen: Boolean = false) {
        // Reopening the same id is skipped unless forced, as onDocResult does after restoring
        // strokes.
        if (currentOpenMediaId == mediaId && !forceReopen) {
            return
        }

        currentOpenMediaId = mediaId
        // An id with no registered Wall still becomes current but loads nothing.
        courseWares[currentOpenMediaId]?.let {
            if (!courseWarePaintData.containsKey(it.no)) {
                courseWarePaintData[it.no] = PaintDataSet()
            }
            loadCurrentCourseWareImage()
        }
    }

    private fun onCourseWareRoll(event: Event) {
        val wallData = GsonUtil.parseJson(event.data.toString(), Wall::class.java)

        if (wallData.no.isEmpty()) {
            return
        }

        val courseWare = courseWares[wallData.no]
        if (courseWare != null) {
            // Positions are updated before branching, so both the scroll and the reload through
            // onLoadCourseWareImage use the new values.
            courseWare.pageBottomPos = wallData.pageBottomPos
            courseWare.pageTopPos = wallData.pageTopPos

            if (courseWare.page == wallData.page) { // 同一页，只需要滚动即可
                slideCourseWare(courseWare.pageBottomPos)
            } else { // 切换页面，需要重新加载课件图片
                courseWare.page = wallData.page
                Log.d(TAG, "onCourseWareRoll: 当前页面 ${courseWare.page}")

                if (!courseWarePaintData.containsKey(courseWare.no)) {
                    courseWarePaintData[courseWare.no] = PaintDataSet()
                }

                loadCurrentCourseWareImage()
            }
        }
    }

    /**
     * 清除课件绘图
     */
    private fun onClearCourseWare(event: Event) {
        val pageToClear = event.data.asJsonObject["page"].asInt
        val timestamp = event.timestamp
        val mediaId = event.data.asJsonObject["no"].asString
        // The named courseware's strokes are cleared even if it is not open; repainting happens
        // only when that courseware and page are on screen.
        courseWarePaintData[mediaId]?.clearPaintData(pageToClear, timestamp)
        val openCourseWare = courseWares[currentOpenMediaId]
        if (openCourseWare == null || mediaId != currentOpenMediaId || openCourseWare.page != pageToClear) {
            return
        }
        clearCourseWareCanvas()
        drawCourseWare(courseWarePaintData[mediaId]?.getPaintDataList(pageToClear) ?: listOf())
    }

    private fun clearCourseWareCanvas() {
        // CLEAR mode makes every pixel transparent so the slide background shows through.
        courseWareCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
        resourcePlayer.setImageBitmap(courseWareBitmap)
    }

    private fun slideCourseWare(pageBottom: Float) {
        if (courseWares[currentOpenMediaId] != null) {
            // Example: position 0.281, pageBottom 0.781 and height 2160 move the view to y = -2160
            // × 0.5 = -1080; at or past pageBottom the view returns to y 0.
            if (currentResourcePlayerPosition >= pageBottom) { // 滑到最下面，直接显示当前页内容
                resourcePlayer.animate().setInterpolator(DecelerateInterpolator()).y(0f).start()
            } else {
                val height = resourcePlayer.layoutParams.height
                resourcePlayer.animate().setInterpolator(DecelerateInterpolator())
                    .y(-height * (pageBottom - currentResourcePlayerPosition))
            }
        }
    }

    private fun onDrawCourseWare(event: Event) {
        val courseWare = courseWares[currentOpenMediaId]
        val paintData =
            GsonUtil.parseJson(event.data.toString(), PaintData.Body::class.java)
        // Strokes for coursewares not on screen are still stored under their no.
        val paintDataSet = courseWarePaintData.getOrPut(paintData.no) { PaintDataSet() }

        if (paintData.shapeType == Shape.UNDO) {
            paintDataSet.undoLastPaintData(paintData)
            // Undo repaints only when the open courseware is the one the stroke belongs to, using
            // its current page.
            if (courseWare != null && courseWare.no == paintData.no) {
                clearCourseWareCanvas()
                val paintDataList = paintDataSet.getPaintDataList(courseWare.page) ?: listOf()
                drawCourseWare(paintDataList)
            }
        } else {
            paintDataSet.addPaintData(paintData)
            if (courseWare != null && courseWare.no == paintData.no && courseWare.page == paintData.page) {
                drawCourseWare(paintData)
            }
        }
    }

    private fun drawCourseWare(paintData: List<PaintData.Body>) {
        paintData.forEach {
            drawCourseWare(it)
        }
    }

    private fun drawCourseWare(paintData: PaintData.Body) {
        if (courseWareBitmap == null || courseWareCanvas == null) {
            return
        }

        // Line width scales with the shorter side of the slide background: thick 0.01 on a
        // 1200×800 image gives 8 px; shape coordinates use the overlay bitmap's pixel size.
        val courseWareBestLength =
            if (courseWareWidth > courseWareHeight) courseWareHeight else courseWareWidth
        val lineWidth = paintData.thick * courseWareBestLength
        val shape = ShapeCreator.create(
            paintData.shapeType,
            courseWareBitmap!!.width,
            courseWareBitmap!!.height
        )
        shape?.draw(paintData, courseWareCanvas!!, lineWidth)

        resourcePlayer.setImageBitmap(courseWareBitmap)
    }

    private fun loadCurrentCourseWareImage() {
        // Returns when nothing is open.
        val courseWare = courseWares[currentOpenMediaId] ?: return

        // The URL is built from the courseware's playData and uses its current page as the index
        // into images.
        val imgUrl =
            "http://${courseWare.playData.domain}/${courseWare.playData.keyPrefix}${courseWare.playData.images[courseWare.page]}"
        Log.i(TAG, "加载课件图片: $imgUrl")
        // Captures the page so that a late Glide callback for an earlier page or courseware is
        // discarded.
        val loadingPage = courseWare.page
        Glide.with(view.context).asDrawable().load(imgUrl)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (currentOpenMediaId != courseWare.no || courseWare.page != loadingPage) {
                        return
                    }
                    // Caps each side at one eighth of the canvas's maximum bitmap height, rounded
                    // to the nearest integer.
                    val maxBitMapSize = intArrayOf(
                        (Canvas().maximumBitmapHeight / 8 + 0.5f).toInt()
                    )

                    // Example with a cap of 4096 and a 2000×9000 image: width scale 1, height
                    // scale ≈0.455, giving 2000×4096; the ratio ≈0.222 then narrows this to about
                    // 910×4096, keeping the aspect ratio.
                    val maxWidthScale = if (resource.intrinsicWidth > maxBitMapSize[0]) {
                        maxBitMapSize[0].toFloat() / resource.intrinsicWidth
                    } else {
                        1f
                    }
                    val maxHeightScale = if (resource.intrinsicHeight > maxBitMapSize[0]) {
                        maxBitMapSize[0].toFloat() / resource.intrinsicHeight
                    } else {
                        1f
                    }

                    val size = calculateWidthHeightByExpectRatio(
                        (maxWidthScale * resource.intrinsicWidth).toInt(),
                        (maxHeightScale * resource.intrinsicHeight).toInt(),
                        resource.intrinsicWidth / resource.intrinsicHeight.toFloat()
                    )

                    // The matrix scales the full bitmap down to the computed size with filtering;
                    // the cast expects Glide to deliver a BitmapDrawable.
                    val matrix = Matrix()
                    matrix.postScale(
                        size.first / resource.intrinsicWidth.toFloat(),
                        size.second / resource.intrinsicHeight.toFloat()
                    )
                    val courseWareBitMap = Bitmap.createBitmap(
                        (resource as BitmapDrawable).bitmap,
                        0,
                        0,
                        resource.intrinsicWidth,
                        resource.intrinsicHeight,
                        matrix,
                        true
                    )
                    val drawable = BitmapDrawable(view.context.resources, courseWareBitMap)

                    onLoadCourseWareImage(drawable, courseWare)
                }
            })
    }

    private fun onLoadCourseWareImage(drawable: BitmapDrawable, courseWare: Wall) {
        // Layout is computed from the new drawable before it becomes the background; delta is the
        // courseware's expected child height ratio.
        requestLayoutResourcePlayer(
            drawable,
            getResourcePlayerContainerWidth(),
            getResourcePlayerContainerHeight(),
            courseWare.delta
        )
        // Setting the background comes before drawing, because courseWareWidth and
        // courseWareHeight read it while strokes are replayed below.
        resourcePlayer.background = drawable

        // The old overlay is recycled before a new one with the slide's pixel size replaces it;
        // ARGB_4444 keeps an alpha channel so undrawn areas stay transparent.
        courseWareBitmap?.recycle()
        courseWareBitmap = Bitmap.createBitmap(
            drawable.bitmap.width,
            drawable.bitmap.height,
            Bitmap.Config.ARGB_4444
        )
        courseWareCanvas = Canvas(courseWareBitmap!!)
        resourcePlayer.setImageBitmap(courseWareBitmap)

        // Restores the scroll, then replays the stored strokes for the current page.
        slideCourseWare(courseWare.pageBottomPos)

        // 开始绘制绘图数据
        val paintData = courseWarePaintData[courseWare.no]?.getPaintDataList(courseWare.page)
        drawCourseWare(paintData ?: listOf())
    }

    private fun requestLayoutResourcePlayer(
        originalDrawable: Drawable,
        containerWidth: Int,
        containerHeight: Int,
        childHeightRatio: Float
    ) {
        // Example: a 1000×2000 slide (oriRatio 2) in a 1080×608 container gives targetHeight 2160
        // and position round(608 / 2160 × 1000) / 1000 = 0.281.
        if (courseWares[currentOpenMediaId] != null) {
            val originWidth = originalDrawable.intrinsicWidth
            val originHeight = originalDrawable.intrinsicHeight
            val oriRatio = originHeight / originWidth.toDouble()
            val targetHeight = ceil(containerWidth * oriRatio).toInt()

            // 放大倍数为 = 容器高度 / (容器宽度 * 原始图片比例)
            currentResourcePlayerPosition = Math.round(
                getResourcePlayerContainerHeight().toFloat() / targetHeight * 1000f
            ) / 1000f

            // With delta 0.25, 0.281 ≥ 0.25, so the view fills the width at 2160 px tall; with
            // delta 0.5 the else branch sets height ceil(608 / 0.5) = 1216, width ceil(1216 / 2) =
            // 608 and position 0.5.
            if (currentResourcePlayerPosition >= childHeightRatio) {
                // 宽度撑满容器，高度按原始图片比例计算
                resourcePlayer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                resourcePlayer.layoutParams.height = targetHeight
                resourcePlayer.requestLayout()
            } else {
                // 高度按期望比例计算，宽度按原始图片比例计算
                val targetHeight = ceil(containerHeight / childHeightRatio.toDouble()).toInt()
                val targetWidth = ceil(targetHeight / oriRatio).toInt()
                resourcePlayer.layoutParams.width = targetWidth
                resourcePlayer.layoutParams.height = targetHeight
                resourcePlayer.requestLayout()
                currentResourcePlayerPosition = childHeightRatio
            }
        }
    }

    private fun requestBlackboardLayout() {
        // Fits a 16:9 box inside the container: 1000×500 gives 888×500, and 1000×1000 gives
        // 1000×562.
        val size = calculateWidthHeightByExpectRatio(
            getResourcePlayerContainerWidth(),
            getResourcePlayerContainerHeight(),
            blackboardAspectRatio
        )
        blackboardView.layoutParams.width = size.first
        blackboardView.layoutParams.height = size.second
        blackboardView.requestLayout()
    }

    private val blackboardLayoutChangeListener: (View, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit = listener@{ _, left, top, right, bottom, _, _, _, _ ->
        if (right - left <= 0 || bottom - top <= 0) return@listener
        blackboardBitmap?.recycle()
        // A bitmap matching the new view size replaces the old one and the current page is
        // replayed, since drawBlackboard maps coordinates with the view's width and height.
        blackboardBitmap = Bitmap.createBitmap(
            right - left,
            bottom - top,
            Bitmap.Config.ARGB_4444
        )
        blackboardCanvas = Canvas(blackboardBitmap!!)
        blackboardView.setImageBitmap(blackboardBitmap)
        drawBlackboard(blackboardPaintDataSet.getPaintDataList(currentBlackboardPage) ?: listOf())
    }

    private val courseWareLayoutChangeListener: (View, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit = { _, _, _, _, _, _, _, _, _ ->
        courseWares[currentOpenMediaId]?.let {
            slideCourseWare(it.pageBottomPos)
        }
    }

    private fun sendErrorToast(resId: Int) {
        // Sends the string resource id, not text, under "tip" in a local video_toast event.
        val data = JsonObject()
        data.addProperty("tip", resId)

        sendEventToLocal(
            Event(
                LiveRoomEnv.currentTimeBasedOnServerTime,
                op = "video_toast",
                senderId = LiveRoomEnv.connectParams.clientId,
                data = data
            )
        )
    }

    private fun getResourcePlayerContainerHeight(): Int {
        // DOC_MODE sizes follow orientation, while VIDEO_MODE uses fixed small-view dimensions
        // from resources.
        return when (LiveRoomEnv.currentDisplayMode) {
            DisplayMode.DOC_MODE -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resources.getDimensionPixelSize(R.dimen.live_video_height)
                } else {
                    // Landscape reads LiveRoomEnv.realDisplayMetrics, taking widthPixels as this
                    // height, while the width method below takes heightPixels.
                    LiveRoomEnv.realDisplayMetrics.widthPixels
                }
            }

            DisplayMode.VIDEO_MODE -> {
                resources.getDimensionPixelSize(R.dimen.sub_view_height)
            }
        }
    }

    private fun getResourcePlayerContainerWidth(): Int {
        return when (LiveRoomEnv.currentDisplayMode) {
            DisplayMode.DOC_MODE -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resources.displayMetrics.widthPixels
                } else {
                    LiveRoomEnv.realDisplayMetrics.heightPixels
                }
            }

            DisplayMode.VIDEO_MODE -> {
                resources.getDimensionPixelSize(R.dimen.sub_view_width)
            }
        }
    }

    private fun isDocInMain(): Boolean {
        // True only when the root view's parent is the FrameLayout with id fl_main_container;
        // onScreenOrientationChange uses this to choose thumbnail or full-size text.
        return view.parent != null && view.parent is FrameLayout && (view.parent as FrameLayout).id == R.id.fl_main_container
    }

    /**
     * 根据期望比例修正尺寸
     *
     * @param originWidth  传入的原始宽度
     * @param originHeight 传入的原始高度
     * @param expectRatio  期望的比例
     */
    private fun calculateWidthHeightByExpectRatio(
        originWidth: Int,
        originHeight: Int,
        expectRatio: Float
    ): Pair<Int, Int> {
        // A wider-than-expected input keeps originHeight and shrinks width; otherwise width is
        // kept and height shrinks; both results are truncated by toInt.
        val originRatio = originWidth / originHeight.toFloat()
        val width = if (originRatio > expectRatio) (originHeight * expectRatio).toInt() else originWidth
        val height = if (originRatio > expectRatio) originHeight else (width / expectRatio).toInt()
        return Pair(width, height)
    }
}
