/*
 * Plays back a recorded session by loading its metadata and event signals, building a play list of
 * video streams split into m3u8 segments, and replaying blackboard, courseware and layout events
 * in step with the video. start() loads everything through one RxJava chain, moving curState from
 * IDLE through PREPARING to PREPARED, and then calls startReplay(), which plays the current
 * segment and resumes the EventLooper. While playing, a Handler task runs every 500 ms; it adds
 * the player's position change to replay.currentTime and pushes a sync time to LiveStreamTimer.
 * Seeking maps a global time to a segment and an offset within it, rebuilds the event queue up to
 * that point and restarts the video. The view reports back through videoPrepareComplete,
 * videoSeekComplete and videoPlayComplete, which restart the ticker or advance to the next
 * segment.
 */
package com.weldemex.v3.eslive.replay

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.weldemex.eslive.R
import com.weldemex.eslive.athena.http.HttpUtils
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.Api
import com.weldemex.v3.eslive.canvas.Shape
import com.weldemex.v3.eslive.data.LiveStreamTimer
import com.weldemex.v3.eslive.entity.PaintData
import com.weldemex.v3.eslive.entity.Wall
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.event.EventLooper
import com.weldemex.v3.eslive.replay.data.Replay
import com.weldemex.v3.eslive.replay.data.ReplayM3u8Info
import com.weldemex.v3.eslive.replay.data.ReplayMetadata
import com.weldemex.v3.eslive.replay.data.ReplayPlayInfo
import com.weldemex.v3.eslive.replay.data.ReplayPlayInfoSource
import com.weldemex.v3.eslive.replay.data.ReplayVideo
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.applySchedulerAndLifecycle
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

import java.util.concurrent.TimeUnit

import retrofit2.HttpException

import rx.Observable

class ReplayPresenter(private val token: String,
                      private val httpUrl: String,
                      private val replayView: ReplayContract.View,
                      val lifecycleProvider: LifecycleProvider<ActivityEvent>) : ReplayContract.Presenter {
    enum class ReplayState {
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED
    }

    companion object {
        const val TAG = "ReplayPresenter"
    }

    /**
     * Set in the first step of loadReplay; resetReplayData, stop and startReplay read it, so
     * calling any of them before loading has succeeded throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var replayMetadata: ReplayMetadata
    /**
     * Stays null until the first startReplay after loading, so it also records whether the resume
     * hint has been offered yet.
     */
    private var replayPlayInfo: ReplayPlayInfo? = null
    override lateinit var replayPlayInfoSource: ReplayPlayInfoSource

    /**
     * Null until setPlayerLooper is called; every ticker post and removal uses ?., so before that
     * call the time ticker simply never runs.
     */
    internal var replayTimeHandler: Handler? = null

    /**
     * Player position seen at the previous tick. Each tick adds the difference to the global time,
     * so this value is reset to 0 when a segment ends and set to the seek offset when seeking.
     */
    private var videoLastTime = 0L
    /**
     * Offset within the target segment, computed by seekToM3u8Info and used by seekPlay;
     * videoSeekComplete sets it back to 0.
     */
    internal var videoSeekTime = 0L
    private val playerTimerMillis = 500L
    private val eventLooper = EventLooper()
    internal var replay: Replay = Replay()

    /**
     * The setter is private, so only this class changes the state, and every change is logged.
     */
    internal var curState: ReplayState = ReplayState.IDLE
        private set(value) {
            Log.d(TAG, "current state: $value")
            field = value
        }

    /**
     * Maps event op names (the same strings compared against Event.op in filterIgnoreExecuteEvent)
     * to the handlers registered in init.
     */
    internal var eventHandlers = mutableMapOf<String, (event: Event) -> Unit>()

    /**
     * Reposts itself at the end of every run, even when no segment info is available, so it keeps
     * ticking until removeCallbacks is called.
     */
    private val replayTimeHandlerTask = object : Runnable {
        override fun run() {
            val m3u8Info = replay.curReplayM3u8Info
            val tsInfoList = replay.curReplayM3u8Info?.tsList
            if (m3u8Info != null && tsInfoList != null) {

                // 某时某刻可快进到某时段
                val playerCurrentPosition = replayView.playerCurrentPosition

                // Segments not marked isRepairPush get 2000 added to their sync time.
                val timestampDebt = if (m3u8Info.isRepairPush) 0 else 2000
                // Example: syncTime 10000, player position 3000 on a segment that is not a repair
                // push gives 10000 + 3000 + 2000 = 15000.
                val seekSyncTime = m3u8Info.syncTime + playerCurrentPosition + timestampDebt

                // 当前回放播放到了哪里, 通过堆加 handler 回调方法快照位置计算出位置
                val delta = (playerCurrentPosition - videoLastTime)
                // Example: last recorded position 1000 and current position 1500 add 500 ms to the
                // global time.
                replay.currentTime += delta
                replayView.setCurrentTime(replay.currentTime)

                // Only shows the finished UI. It does not pause or stop the ticker, so this can
                // fire on every later tick as well.
                if (replay.currentTime >= replay.totalTime) {
                    replayView.showReplayFinished()
                }

                // 每次记录其位置, 当视频被 seek 操作时产生较大 delta 值需要过滤掉
                videoLastTime = replayView.playerCurrentPosition.toLong()
                LiveStreamTimer.updateTime(seekSyncTime, true)
            }
            replayTimeHandler?.postDelayed(this, playerTimerMillis)
        }
    }

    private var eventLooperListener: (Observable<List<Event>>) -> Unit = ReplayPresenterEventLooperListenerClosure(this)

    private val version: String by lazy(ReplayVersion)

    init {
        // The listener must be attached before start() calls requestStart, so it is set in init.
        eventLooper.listener = eventLooperListener

        eventHandlers["wall.goto"] = ::handleWallGotoEvent
        eventHandlers["wall.clear"] = ::handleWallClearEvent
        eventHandlers["wall.draw"] = ::handleWallDrawEvent
        eventHandlers["wall.opened"] = ::handleWallOpenEvent
        eventHandlers["room.changeScreen"] = ::handleRoomChangeLayoutEvent
    }

    /**
     * Builds a new Api instance on each call, sending the token both as the Auth-Token header and,
     * in getReplayMetadata, as an argument.
     */
    private fun getApi(): Api {
        return HttpUtils.getInstance()
                .baseOnLiveApi(httpUrl, "3")
                .addHeader("Auth-Token", token)
                .addHeader("User-Agent", "ESLive Android SDK/$version")
                .createApi(Api::class.java)
    }

    /**
     * 设置播放环境
     */
    override fun setPlayerLooper(looper: Looper) {
        // Removes the task from the old Handler first; otherwise the old looper would keep running
        // the ticker next to the new one.
        this.replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        this.replayTimeHandler = Handler(looper)
    }

    override fun start() {
        // Only an IDLE presenter loads. The load sets PREPARING at once, so repeat calls while
        // loading are ignored.
        if (curState != ReplayState.IDLE) {
            return
        }
        replayView.showLoading()
        // retry(3) resubscribes the whole chain, so a failure or a 20 s timeout re-requests the
        // metadata and redoes every preparation step, up to three more times.
        loadReplay()
                .timeout(20, TimeUnit.SECONDS)
                .retry(3)
                .compose(applySchedulerAndLifecycle(lifecycleProvider))
                .subscribe({
                    // By this point prepareReplay has set the state to PREPARED, so the
                    // startReplay call below passes its guard.
                    LiveStreamTimer.updateTime(0L, true)
                    replayView.setTotalTime(replay.totalTime)
                    replayView.setTitleText(replayMetadata.subject)
                    replayView.hideLoading()
                    eventLooper.requestStart()
                    startReplay()
                }, {
                    // Going back to IDLE lets start() be called again after a failed load.
                    curState = ReplayState.IDLE
                    if (it is HttpException) {
                        Log.e(TAG, "http error ${it.response().errorBody()?.string()}")
                    }
                    it.printStackTrace()
                    replayView.showErrorMessage(R.string.load_replay_metadata_error)
                })
    }

    // 正常正在播放时的中止时操作
    override fun stop() {
        // Nothing is playing yet in these states, and replayMetadata may not be set.
        if (curState == ReplayState.IDLE || curState == ReplayState.PREPARING) {
            return
        }

        resetReplayData()
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        replayView.stopVideo()
        LiveStreamTimer.updateTime(0L, true)
        eventLooper.clear()
        eventLooper.requestStop()
        // Saves the global playback position under the replay's no; startReplay reads it back
        // later as the resume point.
        replayPlayInfoSource.save(replayMetadata.no, ReplayPlayInfo(replay.currentTime))
    }

    /**
     * 装载回放数据
     * -- BEGIN
     * @step[1] 请求数据
     * @step[2] 过滤掉多余的文档带来的事件
     * @step[3] 通过事件获得播放列表
     * @step[4] 遍历播放视频, 获得 M3u8 对应的 TS 列表
     * @step[5] 展示回放数据
     * -- END.
     */
    private fun loadReplay(): Observable<Unit> {
        curState = ReplayState.PREPARING
        return getApi().getReplayMetadata(token)
                .flatMap {
                    replayMetadata = it
                    Log.d(TAG, replayMetadata.toString())
                    replay.courseWares = replayMetadata.documents
                    // A replay without signals fails the chain here, and the error branch of
                    // start() shows the error message.
                    if (replayMetadata.signals.size == 0) {
                        throw ReplayEventNotFoundException()
                    }
                    // toList below gathers every list that loadEvents emits, and the next step
                    // flattens them into one event list.
                    EventAsyncProcessor.loadEvents(replayMetadata.signals)
                }
                .toList()
                .flatMap {
                    prepareReplay(it.flatten())
                }
    }

    private fun prepareReplay(events: List<Event>): Observable<Unit> {
        return EventAsyncProcessor.getVideoPlayList(events, replayMetadata.videos)
                .flatMap {
                    // step[3]
                    replay.playList = it
                    EventAsyncProcessor.getVideoTsMap(replay.playList, replayMetadata.videos)
                }
                .flatMap {
                    // step[4]
                    replay.replayM3u8InfoListMap = it
                    replay.originEvents = events

                    // Throws if the play list is empty or the first entry has no segment list; the
                    // exception goes to the error branch of start().
                    val m3u8InfoList = replay.replayM3u8InfoListMap[replay.playList.first()]!!

                    val m3u8Info = m3u8InfoList.first()
                    replay.currentVideo = ReplayVideo(m3u8Info.url, m3u8Info.useFor, m3u8Info.streamNo, 0)

                    // The queue starts with events filtered against the first segment's sync time,
                    // the same filter a seek uses for its target segment.
                    val expectEvents = filterIgnoreExecuteEvent(replay.originEvents, m3u8Info.syncTime)

                    eventLooper.pushEvents(expectEvents)
                    // Passes the whole segment map, and the emitted value is stored in replay.time
                    // in the next step.
                    return@flatMap EventAsyncProcessor.getTotalTime(it)
                }
                .flatMap {
                    // 准备完成
                    replay.time = it
                    curState = ReplayState.PREPARED
                    Observable.just(Unit)
                }
    }

    override fun startReplay() {
        // Allowed from PREPARED, PLAYING and PAUSED; the ticker is removed before posting so that
        // repeat calls never queue two tickers.
        if (curState == ReplayState.IDLE || curState == ReplayState.PREPARING) {
            return
        }
        curState = ReplayState.PLAYING
        Log.d(TAG, "start replay")
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        replayTimeHandler?.postDelayed(replayTimeHandlerTask, playerTimerMillis)
        replayView.playVideo(replay.currentVideo)
        eventLooper.requestResume()

        // the resume hint is offered once, at the first start
        if (replayPlayInfo != null) return
        // replayPlayInfoSource must already be assigned, and its result must not be null, or the
        // !! below throws.
        replayPlayInfo = replayPlayInfoSource.get(replayMetadata.no)

        // A saved resumeTime of 0 means there is nothing to resume, so no hint is shown.
        if (replayPlayInfo!!.resumeTime != 0L) {
            // 显示恢复上次点
            replayView.showResumeHint(replayPlayInfo!!.resumeTime)
        }
    }

    override fun pauseReplay() {
        // Pausing stops the ticker, so global time stops building up while the video is paused.
        if (curState == ReplayState.IDLE || curState == ReplayState.PREPARING) {
            return
        }
        curState = ReplayState.PAUSED
        Log.d(TAG, "pause replay")
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        eventLooper.requestPause()
        replayView.pauseVideo()
    }

    // 重置数据
    override fun resetReplayData() {
        // Restores the document list from the metadata and clears both paint stores and both
        // views. The events replayed after a seek then rebuild the state from nothing.
        replay.courseWares = replayMetadata.documents
        replay.resetBlackboardPaintData()
        replay.resetCourseWarePaintData()
        replayView.blackboardView.hide()
        replayView.courseWareView.hide()
        replayView.hideDesktopShareUI()
        replayView.blackboardView.clearBlackboard()
        replayView.courseWareView.clearCourseWare()
        eventLooper.clear()
        LiveStreamTimer.updateTime(0L, true)
        // Zeroing the last position keeps the next tick from computing its delta against a
        // position from the old segment.
        videoLastTime = 0L
    }

    override fun seekReplay(progress: Float) {
        // progress is a fraction of the total. Example: 0.25 × 3,600,000 ms gives a seek to
        // 900,000 ms.
        val seekTime = (progress * replay.totalTime).toLong()
        seekPlay(seekTime)
    }

    // 跳转上次播放的时间点进行播放
    override fun seekLastPlayTime() {
        if (replayPlayInfo != null
                && replayPlayInfo!!.resumeTime != 0L) {
            // Only used after a non-zero resume point was loaded in startReplay; otherwise this
            // does nothing.
            seekPlay(replayPlayInfo!!.resumeTime)
        }
    }

    private fun seekPlay(seekTime: Long) {
        // 设置当前的跳跃位置
        replay.currentTime = seekTime
        replayView.setCurrentTime(replay.currentTime)
        Log.d(TAG, "seek replay ${replay.currentTime}")

        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        eventLooper.requestPause()
        replayView.pauseVideo()
        // 准备视频
        replayView.courseWareView.reset()
        resetReplayData()
        replayView.showLoading()
        Observable.just(seekTime)
                .flatMap {
                    // Throws ReplayStreamM3U8NotFoundException when seekTime is past the end of
                    // every segment; the error branch then shows a message.
                    val m3u8Info = seekToM3u8Info(seekTime)
                    // Events are filtered at the segment's start sync time plus the offset inside
                    // it, so only state up to the seek point is replayed at once.
                    val expectEvents = filterIgnoreExecuteEvent(replay.originEvents, m3u8Info.syncTime + videoSeekTime)

                    eventLooper.pushEvents(expectEvents)
                    eventLooper.requestResume()
                    Observable.just(m3u8Info)
                }
                .compose(applySchedulerAndLifecycle(lifecycleProvider))
                .subscribe({ m3u8Info ->
                            Log.d(TAG, "seekReplay, 跳转到 $videoSeekTime")
                            // The segment's position in its stream's list becomes the ReplayVideo
                            // index, so later segment advances continue from there.
                            val m3u8InfoList = replay.replayM3u8InfoListMap[m3u8Info.streamNo]
                            m3u8InfoList?.let {
                                // Measuring from the seek offset means the first tick after the
                                // seek adds only the real playback since the jump.
                                videoLastTime = videoSeekTime
                                replay.currentVideo = ReplayVideo(m3u8Info.url, m3u8Info.useFor, m3u8Info.streamNo,
                                        it.indexOf(m3u8Info))
                                replayView.playVideo(replay.currentVideo)
                                replayView.seekVideo(videoSeekTime)
                            }
                        }, {
                    Log.e(TAG, Log.getStackTraceString(it))
                    replayView.showErrorMessage("视频跳转出错，找不到相关m3u8信息")
                })
    }

    /**
     * The running total grows across all streams in play-list order. Example: segments of 60000 ms
     * each and a target of 150000 give totals of 60000, 120000 and then 180000, so the third
     * segment is chosen with offset 150000 − (180000 − 60000) = 30000.
     */
    private fun seekToM3u8Info(globalSeekTime: Long): ReplayM3u8Info {  // 全局时间 globalSeekTime
        var targetM3u8Info: ReplayM3u8Info? = null
        var videoAccountTime = 0L
        // 遍历所有 视频流
        for (url in replay.playList) {
            val m3u8List = replay.replayM3u8InfoListMap[url]!!
            // The running total is updated inside find's predicate. This works because find stops
            // at the first match, and a stream with no match adds all of its segments' times
            // before the loop moves to the next stream.
            targetM3u8Info = m3u8List.find {
                videoAccountTime += it.totalTime
                // Uses >=, so a target on a boundary picks the earlier segment at its end offset.
                // A target of 0 picks the first segment at offset 0.
                videoAccountTime >= globalSeekTime
            }
            if (targetM3u8Info != null) {
                break
            }
        }
        if (targetM3u8Info == null) {
            throw ReplayStreamM3U8NotFoundException()
        }
        // 得到视频内时间 videoSeekTime
        videoSeekTime = globalSeekTime - (videoAccountTime - targetM3u8Info.totalTime)
        return targetM3u8Info
    }

    // eventHandler
    private var curPrimaryScreenType = "document"
    private var curSecondScreenType = "camera"

    private fun handleRoomChangeLayoutEvent(event: Event) {
        // The secondary value is stored but not read anywhere here; a primary value not covered
        // below is stored but changes nothing on screen.
        curPrimaryScreenType = event.data.asJsonObject["primary"].asString
        curSecondScreenType = event.data.asJsonObject["secondary"].asString

        when (curPrimaryScreenType) {
            "share" -> {
                // 当前视频不是桌面共享流时切换到文档模式
                if (replay.currentVideo.useFor != "share") {
                    replayView.switchDisplayMode(DisplayMode.DOC_MODE)
                }
                replayView.showDesktopShareUI()
            }
            "document" -> {
                replayView.switchDisplayMode(DisplayMode.DOC_MODE)
                replayView.courseWareView.requestLayout()
                replayView.blackboardView.hide()
                replayView.courseWareView.show()
                replayView.hideDesktopShareUI()
            }
            "blackboard" -> {
                replayView.switchDisplayMode(DisplayMode.DOC_MODE)
                replayView.blackboardView.requestLayout()
                replayView.blackboardView.show()
                replayView.courseWareView.hide()
                replayView.hideDesktopShareUI()
            }
            "camera" -> {
                replayView.blackboardView.requestLayout()
                replayView.courseWareView.requestLayout()
                replayView.switchDisplayMode(DisplayMode.VIDEO_MODE)
            }
        }
    }

    private fun handleWallOpenEvent(event: Event) {
        val wall = GsonUtil.parseJson(event.data.toString(), Wall::class.java) as Wall
        // Only document walls open courseware; a null result from openCourseWare leaves the view
        // as it is.
        if (wall.act != "doc") {
            return
        }
        val slideCourseWare = replay.openCourseWare(wall.no)
        slideCourseWare?.let {
            replayView.courseWareView.openCourseWare(it.curImageUrl, it.pageTopPos, it.pageBottomPos)
        }
    }

    private fun handleWallDrawEvent(event: Event) {
        val wall = GsonUtil.parseJson(event.data.toString(), Wall::class.java) as Wall
        // The same JSON is parsed twice: as a Wall to route by act and no, and as a paint body for
        // the stroke itself.
        val paintData = GsonUtil.parseJson(event.data.toString(), PaintData.Body::class.java) as PaintData.Body

        if (wall.act == "bb") {
            // An undo changes earlier strokes, so the whole current page is cleared and redrawn
            // instead of drawing one shape.
            if (paintData.shapeType == Shape.UNDO) { // 上一步
                replay.undoBlackboardLastPaintDataBody(paintData)
                replayView.blackboardView.clearBlackboard()
                replayView.blackboardView.drawBlackboard(replay.curBlackboardPaintData)
            } else {
                // Strokes are always stored, but drawn only when they belong to the blackboard
                // page shown now.
                replay.addBlackboardPaintDataBody(paintData)
                if (replay.currentBlackboardPage == paintData.page) {
                    replayView.blackboardView.drawBlackboard(paintData)
                }
            }
        } else {
            val courseWarePaintData = replay.getCourseWare(wall.no)
            courseWarePaintData?.let {
                if (paintData.shapeType == Shape.UNDO) { // 上一步
                    replay.undoCourseWareLastPaintDataBody(it.no, paintData)
                    if (replay.getCurCourseWare()?.no == it.no) {
                        replayView.courseWareView.clearCourseWare()
                        replayView.courseWareView.drawCourseWare(replay.getCurCourseWarePaintData(it.page))
                    }
                } else {
                    // Strokes for documents not on screen are still kept, so they appear when that
                    // document and page are opened later.
                    replay.addCourseWarePaintData(it.no, paintData)
                    if (replay.getCurCourseWare() != null
                            && it.no == replay.getCurCourseWare()!!.no
                            && replay.getCurCourseWare()!!.page == paintData.page) {
                        replayView.courseWareView.drawCourseWare(paintData)
                    }
                }
            }
        }
    }

    private fun handleWallGotoEvent(event: Event) {
        val wallAct = GsonUtil.parseJson(event.data.toString(), Wall::class.java) as Wall

        if (wallAct.act == "bb") {
            // Changing the blackboard page redraws it from the paint data stored for that page.
            replay.currentBlackboardPage = event.data.asJsonObject["page"].asInt
            replayView.blackboardView.clearBlackboard()
            replayView.blackboardView.drawBlackboard(replay.curBlackboardPaintData)
        } else {
            val wall = GsonUtil.parseJson(event.data.toString(), Wall::class.java) as Wall
            if (wall.no.isEmpty()) {
                return
            }

            val newCourseWare = replay.getCourseWare(wall.no)
            newCourseWare?.let {
                var needResetView = false
                // 底部位置为 0 时需要重新打开课件
                if ((it.pageBottomPos * 100).toInt() == 0) {
                    needResetView = true
                }

                // 当前文档和要展示的文档不同 / 当前没有正在展示的, 重置显示文档位置数据
                if (replay.getCurCourseWare() != null) {
                    if (replay.getCurCourseWare()!!.no != wall.no) {
                        replay.openCourseWare(wall.no)
                        needResetView = true
                    }
                } else {
                    replay.openCourseWare(wall.no)
                    needResetView = true
                }

                val needShowPPT = replay.slideCourseWare(wall.no, wall.pageTopPos, wall.pageBottomPos)
                needShowPPT?.let {
                    // 当前文档已经展示 不需要再展示
                    if (it.page == wall.page && !needResetView) {
                        replayView.courseWareView.slideCourseWare(it.pageBottomPos)
                    } else {
                        it.page = wall.page
                        Log.d(TAG, "handleWallGotoEvent: 课件当前页面 ${it.page}")
                        replayView.courseWareView.openCourseWare(it.curImageUrl, it.pageTopPos, it.pageBottomPos)
                    }
                }
            }
        }
    }

    private fun handleWallClearEvent(event: Event) {
        val wall = GsonUtil.parseJson(event.data.toString(), Wall::class.java) as Wall
        if (wall.act == "bb") {
            val pageNo = event.data.asJsonObject["page"].asInt
            val timestamp = event.timestamp
            // The event timestamp is passed along with the page, so the clear is tied to when it
            // happened in the replay.
            replay.clearBlackboardPaintDataBody(pageNo, timestamp)
            replayView.blackboardView.clearBlackboard()
            replayView.blackboardView.drawBlackboard(replay.curBlackboardPaintData)
        } else {
            val pageNo = event.data.asJsonObject["page"].asInt
            val timestamp = event.timestamp
            val documentPos = event.data.asJsonObject["no"].asString
            replay.clearCourseWarePaintDataBody(documentPos, pageNo, timestamp)
            val curCourseWare = replay.getCurCourseWare()
            // The view is redrawn only when the cleared page is the one shown now; other pages
            // change only in the stored data.
            if (curCourseWare == null || curCourseWare.no != documentPos || curCourseWare.page != pageNo) return
            replayView.courseWareView.clearCourseWare()
            replayView.courseWareView.drawCourseWare(replay.getCurCourseWarePaintData(pageNo))
        }
    }

    override fun videoPrepareComplete() {
        Log.d(TAG, "videoPrepareComplete, 当前视频载入完成 ${replay.currentVideo.url}")
        replayView.hideLoading()
        // The ticker restarts only once the new segment has loaded, so global time does not build
        // up during buffering.
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        replayTimeHandler?.postDelayed(replayTimeHandlerTask, playerTimerMillis)
    }

    override fun videoPlayComplete() {
        Log.d(TAG, "videoPlayComplete, 当前视频播放完成 ${replay.currentVideo.url}")
        replayView.stopVideo()
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        // The next segment starts at player position 0; zeroing this keeps the first tick from
        // producing a negative delta.
        videoLastTime = 0L

        // With no further segment, playback is paused and the finished UI is shown.
        if (replay.nextReplayVideo()) {
            replayView.playVideo(replay.currentVideo)
        } else {
            pauseReplay()
            replayView.showReplayFinished()
        }
    }

    override fun videoSeekComplete() {
        Log.d(TAG, "videoSeekComplete, 当前视频跳转完成 ${replay.currentVideo.url}")
        // The offset is cleared once the seek lands, so a later seekPlay computes it again.
        videoSeekTime = 0
        replayView.hideLoading()
        replayTimeHandler?.removeCallbacks(replayTimeHandlerTask)
        replayTimeHandler?.postDelayed(replayTimeHandlerTask, playerTimerMillis)
        videoSeekTime = 0
        // A seek made while paused still plays the video so that it can seek; here it is paused
        // again to match the state.
        if (curState != ReplayState.PLAYING) {
            replayView.pauseVideo()
        }
    }

    /**
     * Null when no courseware is open; otherwise these are the stored strokes for the open
     * document's current page.
     */
    override val courseWarePaintBodies: List<PaintData.Body>? get() {
        val currentCourseWare = replay.getCurCourseWare()
        if (currentCourseWare != null) {
            return replay.getCurCourseWarePaintData(currentCourseWare.page)
        }
        return null
    }

    override val blackboardPaintBodies: List<PaintData.Body>? get() {
        return replay.curBlackboardPaintData
    }

    /**
     * This getter and the top-position getter below return null when no courseware is open.
     */
    override val courseWareBottomPos: Float? get() {
        val currentCourseWare = replay.getCurCourseWare()
        if (currentCourseWare != null) {
            return currentCourseWare.pageBottomPos
        }
        return null
    }

    override val courseWareTopPos: Float? get() {
        val currentCourseWare = replay.getCurCourseWare()
        if (currentCourseWare != null) {
            return currentCourseWare.pageTopPos
        }
        return null
    }

    override val screenType: String get() {
        return curPrimaryScreenType
    }

    /**
     * 过滤掉不需要执行的消息事件
     */
    private fun filterIgnoreExecuteEvent(events: List<Event>, syncTime: Long): List<Event> {
        //添加最近的设置布局消息
        val lastRoomChangeScreenEvent = events.findLast { it.op == "room.changeScreen" && it.syncTime <= syncTime }

        //添加最近的wall.goto消息，且act是doc
        val lastWallGotoDocEvent = events.findLast { it.op == "wall.goto" && it.syncTime <= syncTime &&
                (it.data.asJsonObject["act"].asString) == "doc" }

        // Works on a copy, so replay.originEvents is not changed. Both saved events are inserted
        // at index 0, so the doc wall.goto ends up first, then room.changeScreen, then the
        // remaining events.
        return events.toMutableList().apply {
            removeAll(ChangeScreenEventFilter(syncTime))
            removeAll(DocWallEventFilter(syncTime))
            if (lastRoomChangeScreenEvent != null) {
                add(0, lastRoomChangeScreenEvent)
            }
            if (lastWallGotoDocEvent != null) {
                add(0, lastWallGotoDocEvent)
            }
        }
    }
}
