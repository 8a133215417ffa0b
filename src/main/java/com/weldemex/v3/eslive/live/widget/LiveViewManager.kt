/*
 * Drives the live-room video area: it turns server events into updates of the shared room state in
 * LiveRoomEnv, picks the camera or share stream, and shows the matching cover, icon and status
 * text. Handlers registered in init update the stored streams and room status. Each
 * stream.updateTime event then decides whether to reopen the player through play(). play() and
 * release() bracket every playback session, starting and stopping the two timers that sample
 * stalls and send batched reports. Player errors either retry within a 10 s window or show an
 * error text that retries when tapped. onCreate must run before playback so the player listeners
 * are attached.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.TextView
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.entity.IMChatMessage
import com.weldemex.eslive.athena.player.IjkVideoView
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.eslive.athena.util.Utils
import com.weldemex.v3.eslive.data.LiveStreamTimer
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.entity.getConnectParams
import com.weldemex.v3.eslive.entity.getCurrentDisplayMode
import com.weldemex.v3.eslive.entity.getCurrentTimeBasedOnServerTime
import com.weldemex.v3.eslive.entity.getRoomData
import com.weldemex.v3.eslive.entity.LiveStream
import com.weldemex.v3.eslive.entity.Streams
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.log.StreamHalt
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.Timer
import com.google.gson.JsonObject
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import net.codeages.live.danmaku.DanmakuView
import net.codeages.live.danmaku.parser.TextParser
import net.codeages.live.player.IMediaPlayer

class LiveViewManager(
    view: View,
    resources: Resources,
    lifecycleProvider: LifecycleProvider<ActivityEvent>
) : ViewManager(view, resources, lifecycleProvider) {
    companion object {
        /**
         * Custom error code handled by videoErrorListener, which retries playback on it until the
         * 10 s error window runs out.
         */
        const val PLAYER_ERROR_IO = -10000
        /**
         * Custom info code whose extra carries the playback time; receiving it also clears the
         * error window.
         */
        const val PLAYER_SYNC_TIME = 10101
        /**
         * Period of the stall timer, also used as the expected playback advance between two
         * samples.
         */
        const val HALT_TIMER_TIME = 10L * 1000
        const val TAG = "LiveViewManager"
    }

    private var videoView: IjkVideoView = view.findViewById(R.id.video_view)
    private var videoLiveOffCoverIcon: TextView = view.findViewById(R.id.es_iv_video_live)
    private var videoLiveOffCover: View = view.findViewById(R.id.ll_video_live_off_cover)
    private var loadTitleView: TextView = view.findViewById(R.id.tv_live_loading)
    private val danmakuView: DanmakuView = view.findViewById(R.id.danmaku_view)


    /**
     * Top margin the layout listener gives the status text while the cover is visible;
     * onScreenOrientationChange replaces it for the current mode.
     */
    private var loadingTextMarginTop: Int =
        resources.getDimension(R.dimen.live_stream_off_cover_sub_margin_top).toInt()

    /**
     * Timestamp of the last applied stream.create event; events with an older timestamp are
     * dropped.
     */
    private var lastStreamChangeTime: Long = 0
    /**
     * Wall-clock time of the last reopen from onServerUpdateTime, used to allow at most one
     * stalled-player reopen per 10 s.
     */
    private var lastOpenTime: Long = 0
    /**
     * Set by onServerCreateStream and cleared by the next onServerUpdateTime, which forces a
     * reopen even when the source is unchanged.
     */
    private var streamChanged: Boolean = false

    private var screenHeight = resources.displayMetrics.heightPixels
    private var screenWidth = resources.displayMetrics.widthPixels

    /**
     * Wall-clock ms of the first IO error in a run of failures; 0 means no run is open. A
     * PLAYER_SYNC_TIME info or giving up resets it.
     */
    private var timeout: Long = 0

    /**
     * Source in use: "camera", "share" or empty before the first stream.updateTime. play() treats
     * any value other than "camera" as share.
     */
    private var currentUseFor: String = ""
    /**
     * True once the desktop_share_start event has been sent and until the share ends, so that
     * start is sent only once per share.
     */
    private var desktopSharing = false

    /**
     * Stall samples gathered by streamHaltTimer and drained by reportTimer.
     */
    private val streamHaltList = mutableListOf<StreamHalt>()
    /**
     * Sends the gathered samples as one array and then empties the list; nothing is sent when no
     * samples exist.
     */
    private val reportTimer = Timer("live report timer") {

        if (streamHaltList.isNotEmpty()) {
            logService?.reportStreamHalt(streamHaltList.toTypedArray())
            streamHaltList.clear()
        }
    }

    /**
     * Every HALT_TIMER_TIME records a sample of playback time against server time. The first
     * sample after the list empties copies its own values as the previous ones and has duration 0.
     * Later ones compare with the last sample: a previous pts of 50000 and a playTime of 54000
     * give 10000 − (54000 − 50000) = 6000 of lag, while a full 10000 advance gives 0. A previous
     * pts of 0 gives duration 0.
     */
    private val streamHaltTimer = Timer("stream halt timer") {
        val playTime = LiveStreamTimer.getTime()
        val currentTime = LiveRoomEnv.getCurrentTimeBasedOnServerTime()
        val st: StreamHalt = if (streamHaltList.isNotEmpty()) {
            val pts = streamHaltList.last().currentPts
            val lastTime = streamHaltList.last().currentTime
            val duration = if (pts != 0L) HALT_TIMER_TIME - (playTime - pts) else 0L
            StreamHalt(playTime, currentTime, pts, lastTime, duration)
        } else {
            StreamHalt(playTime, currentTime, playTime, currentTime, 0)
        }
        Log.d(TAG, "stream halt timer: $st")
        streamHaltList.add(st)
    }

    /**
     * Shows the buffering text when buffering starts. A sync-time info ends any open error window
     * and feeds extra to LiveStreamTimer. It always returns false.
     */
    private val videoInfoListener = { _: IMediaPlayer, what: Int, extra: Int ->
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> loadTitleView.setText(R.string.live_buffering)
            PLAYER_SYNC_TIME -> {
                timeout = 0
                LiveStreamTimer.updateTime(
                    extra.toLong(),
                    false
                )
            }
        }
        false
    }

    /**
     * The completion toast goes out as a local event, not straight to the UI.
     */
    private val videoCompletionListener = { _: IMediaPlayer ->
        showVideoToastTips(R.string.live_finish)
    }

    /**
     * Unknown and -1007 errors stop at once with tap-to-retry. MEDIA_ERROR_IO only opens a 10 s
     * window on its first occurrence and gives up on an error more than 10 s later.
     * PLAYER_ERROR_IO also reopens the stream on every error inside the window: first error at t=0
     * retries, one at t=12 s gives up. Any other code returns true and does nothing.
     */
    private val videoErrorListener = { _: IMediaPlayer, what: Int, _: Int ->
        when (what) {
            IMediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                setVideoViewError()
                release()
                loadTitleView.setOnClickListener(videoErrorClickListener)
                true
            }
            IMediaPlayer.MEDIA_ERROR_IO -> {
                Log.e(TAG, "videoErrorListener: IMediaPlayer.MEDIA_ERROR_IO")
                if (timeout != 0L && System.currentTimeMillis() - timeout > 10 * 1000) {
                    release()
                    setVideoViewError()
                    loadTitleView.setOnClickListener(videoErrorClickListener)
                    timeout = 0
                    true
                } else {
                    if(timeout == 0L){timeout = System.currentTimeMillis()}
                    false
                }
            }
            // malformed media
            -1007 -> {
                setVideoViewError()
                release()
                loadTitleView.setOnClickListener(videoErrorClickListener)
                true
            }
            PLAYER_ERROR_IO -> {
                // The current time is pushed back with the flag set before the retry decision, so
                // the timer is told about the failure on every PLAYER_ERROR_IO.
                LiveStreamTimer.updateTime(LiveStreamTimer.getTime(), true)
                Log.e(TAG, "videoErrorListener: IMediaPlayer.PLAYER_ERROR_IO")
                if (timeout != 0L && System.currentTimeMillis() - timeout > 10 * 1000) {
                    release()
                    setVideoViewError()
                    loadTitleView.setOnClickListener(videoErrorClickListener)
                    timeout = 0
                    true
                } else {
                    if(timeout == 0L){
                        timeout = System.currentTimeMillis()
                        release()
                        play()
                    }else{
                        release()
                        play()
                    }
                        false
                }
            }
            else -> true
        }
    }

    /**
     * Tap-to-retry: with a network it shows buffering and reopens the current source, otherwise it
     * only shows a network toast and keeps the listener.
     */
    private val videoErrorClickListener = { _: View ->
        if (Utils.isNetworkAvailable(view.context)) {
            setVideoViewBuffering()
            play()
        } else {
            showVideoToastTips(R.string.network_error)
        }
    }

    /**
     * Handlers go into the base class's eventHandlers map by event name. Chat messages are routed
     * only when danmaku is enabled for the room.
     */
    init {
        if (LiveRoomEnv.RoomAttributes.OPEN_DANMAKU) {
            eventHandlers["chat.send"] = { onServerChatMessage(it) }
        }
        eventHandlers["stream.updateTime"] = { onServerUpdateTime(it) }
        eventHandlers["stream.create"] = { onServerCreateStream(it) }
        eventHandlers["stream.updateStatus"] = { onServerUpdateStream(it) }
        eventHandlers["room.updateStatus"] = { onServerUpdateRoom(it) }
        eventHandlers["room.changeScreen"] = { onServerChangeMainView(it) }
    }

    override fun onCreate() {
        // Runs on every layout pass and keeps the status text's top margin in step with the cover.
        // It uses no margin when the cover is gone and text is shown, and loadingTextMarginTop
        // when the cover is visible. The topMargin checks stop requestLayout from repeating each
        // pass.
        videoLiveOffCover.viewTreeObserver.addOnGlobalLayoutListener {
            val p = loadTitleView.layoutParams as FrameLayout.LayoutParams
            if (videoLiveOffCover.visibility == GONE && loadTitleView.text.isNotEmpty() && p.topMargin != 0) {
                p.topMargin = 0
                loadTitleView.requestLayout()
            }

            if (videoLiveOffCover.visibility == VISIBLE && p.topMargin == 0) {
                p.topMargin = loadingTextMarginTop
                loadTitleView.requestLayout()
            }
        }
        videoView.setOnInfoListener(videoInfoListener)
        videoView.setOnCompletionListener(videoCompletionListener)
        videoView.setOnErrorListener(videoErrorListener)

        // The danmaku view is started only when the room enables it, matching the chat handler
        // registered in init.
        if (LiveRoomEnv.RoomAttributes.OPEN_DANMAKU) {
            danmakuView.start()
        }
    }

    /**
     * Stops playback and both timers before the danmaku view is released.
     */
    override fun onDestroy() {
        release()
        danmakuView.release()
    }

    /**
     * Applies the stored room status after (re)connecting, the same dispatch as
     * onServerUpdateRoom. Statuses other than the four listed leave the UI unchanged.
     */
    override fun onServerConnected(isReconnected: Boolean) {
        when (LiveRoomEnv.getRoomData().state.status) {
            "closed" -> classEnd()
            "unstart" -> classNotStart()
            "live" -> classStart()
            "pause" -> classPause()
        }
    }

    override fun onServerDisconnected() {}

    /**
     * The orientation argument is not read. Sizes come from the current display mode and
     * resources.configuration. DOC_MODE uses the small sizes in any orientation, and VIDEO_MODE
     * picks portrait or landscape sizes. The video view's margins are reset to zero in every case.
     */
    override fun onScreenOrientationChange(orientation: Int) {
        val p = loadTitleView.layoutParams as FrameLayout.LayoutParams
        when (LiveRoomEnv.getCurrentDisplayMode()) {
            DisplayMode.DOC_MODE -> {
                videoLiveOffCoverIcon.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.live_stream_off_cover_sub_size)
                )
                loadTitleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.font_xxs)
                )
                loadingTextMarginTop =
                    resources.getDimension(R.dimen.live_stream_off_cover_sub_margin_top).toInt()
                p.setMargins(0, loadingTextMarginTop, 0, 0)
            }
            DisplayMode.VIDEO_MODE -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    videoLiveOffCoverIcon.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.live_stream_off_cover_portion_size)
                    )
                    loadTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.font_s)
                    )
                    loadingTextMarginTop =
                        resources.getDimension(R.dimen.live_stream_off_cover_portion_margin_top).toInt()
                    p.setMargins(0, loadingTextMarginTop, 0, 0)
                } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoLiveOffCoverIcon.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.live_stream_off_cover_landscape_size)
                    )
                    loadTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.font_m)
                    )
                    loadingTextMarginTop =
                        resources.getDimension(R.dimen.live_stream_off_cover_landscape_margin_top).toInt()
                    p.setMargins(0, loadingTextMarginTop, 0, 0)
                }
            }
        }

        loadTitleView.requestLayout()
        val pv = videoView.layoutParams as FrameLayout.LayoutParams
        pv.setMargins(0, 0, 0, 0)
        videoView.layoutParams = pv
    }

    /**
     * Relayouts for the new mode and reopens the current source.
     */
    override fun onDisplayModeChanged() {
        onScreenOrientationChange(resources.configuration.orientation)
        play()
    }

    /**
     * Restarts the player only if a source was chosen and it is not already playing.
     */
    override fun onResume() {
        super.onResume()
        if (currentUseFor.isNotEmpty() && !videoView.isPlaying) {
            videoView.start()
        }
    }

    /**
     * Parses the event payload as a chat message and shows only its text as danmaku.
     */
    private fun onServerChatMessage(event: Event) {
        val msg: IMChatMessage =
            GsonUtil.parseJson(event.data.toString(), IMChatMessage::class.java)
        danmakuView.shootDanmaku(msg.text, TextParser())
    }

    /**
     * Releases first so that only one session exists. Opens only when a record exists for the
     * chosen source and it has audio or video on. The URL is playUrl followed by playStream.
     * Because release() stops both timers, each play restarts them: stall samples begin at once
     * and repeat every 10 s, and reports come after 3 min and every 3 min.
     */
    private fun play() {
        release()
        val currentUrl = if (currentUseFor == "camera") {
            LiveRoomEnv.getRoomData().state.streams?.camera
        } else {
            LiveRoomEnv.getRoomData().state.streams?.share
        }
        if (currentUrl != null && (currentUrl.audioStatus || currentUrl.videoStatus)) {
            videoView.setVideoPath(currentUrl.playUrl + currentUrl.playStream)
            videoView.start()
            if (!streamHaltTimer.isRunning()) {
                streamHaltTimer.start(0, HALT_TIMER_TIME)
            }
            if (!reportTimer.isRunning()) {
                reportTimer.start(3 * 60 * 1000, 3 * 60 * 1000)
            }
        }
    }

    /**
     * Synchronized because it runs from player callbacks, event handlers and lifecycle calls. It
     * ends playback and stops both timers, and gathered samples stay in the list.
     */
    @Synchronized
    private fun release() {
        stop()
        videoView.release(true)
        streamHaltTimer.stop()
        reportTimer.stop()
    }

    private fun stop() {
        videoView.stopPlayback()
        videoView.stopBackgroundPlay()
    }

    /**
     * The new status is stored before dispatch, so the "closed" guards in the stream handlers see
     * it.
     */
    private fun onServerUpdateRoom(event: Event) {
        LiveRoomEnv.getRoomData().state.status = event.data.asJsonObject["status"].asString
        when (LiveRoomEnv.getRoomData().state.status) {
            "closed" -> classEnd()
            "unstart" -> classNotStart()
            "live" -> classStart()
            "pause" -> classPause()
        }
    }

    /**
     * Stores both screen roles. If the primary screen is no longer the share while a share is
     * active, the share ends and playback stops.
     */
    private fun onServerChangeMainView(event: Event) {
        LiveRoomEnv.getRoomData().state.primaryScreen = event.data.asJsonObject["primary"].asString
        LiveRoomEnv.getRoomData().state.secondaryScreen =
            event.data.asJsonObject["secondary"].asString
        if (LiveRoomEnv.getRoomData().state.primaryScreen != "share" && desktopSharing) {
            onDesktopShareStreamOver()
            release()
        }
    }

    /**
     * Ignored once the room is closed. The empty Streams container is created before the staleness
     * check, so even a dropped event leaves one in place. A stream whose useFor is not "camera" is
     * stored as share. Playback does not switch here: streamChanged makes the next
     * stream.updateTime reopen.
     */
    private fun onServerCreateStream(event: Event) {
        if (LiveRoomEnv.getRoomData().state.status == "closed") {
            return
        }
        val stream = GsonUtil.parseJson(event.data.toString(), LiveStream::class.java)
        if (LiveRoomEnv.getRoomData().state.streams == null) {
            LiveRoomEnv.getRoomData().state.streams = Streams(null, null)
        }
        // ignore events older than the last applied stream change
        if (lastStreamChangeTime > event.timestamp) {
            return
        }

        if (stream.useFor == "camera") {
            LiveRoomEnv.getRoomData().state.streams?.camera = stream
        } else {
            LiveRoomEnv.getRoomData().state.streams?.share = stream
        }
        lastStreamChangeTime = event.timestamp
        streamChanged = true
    }

    /**
     * Heartbeat that drives playback. A camera update during a share ends the share first.
     * updateUI runs before currentUseFor changes, so it uses the source chosen by the previous
     * event. A reopen happens when the source changes, when a new stream was created, or when the
     * player is stopped and the last open was over 10 s ago.
     */
    private fun onServerUpdateTime(event: Event) {
        if (LiveRoomEnv.getRoomData().state.status == "closed") {
            return
        }

        val useFor = event.data.asJsonObject["useFor"].asString
        if (useFor == "camera" && desktopSharing) {
            onDesktopShareStreamOver()
        }
        updateUI()

        if (useFor != currentUseFor || (!videoView.isPlaying && System.currentTimeMillis() - lastOpenTime > 10 * 1000) || streamChanged) {
            lastOpenTime = System.currentTimeMillis()
            currentUseFor = useFor
            play()
            streamChanged = false
        }
    }

    /**
     * Copies only the audio and video flags onto the stored stream of the same kind. Nothing
     * changes if no such stream is stored yet. The UI is then refreshed.
     */
    private fun onServerUpdateStream(event: Event) {
        if (LiveRoomEnv.getRoomData().state.status == "closed") {
            return
        }

        val stream = GsonUtil.parseJson(event.data.toString(), LiveStream::class.java)
        val currentStream: LiveStream? = if (stream.useFor == "camera") {
            LiveRoomEnv.getRoomData().state.streams?.camera
        } else {
            LiveRoomEnv.getRoomData().state.streams?.share
        }
        currentStream?.audioStatus = stream.audioStatus
        currentStream?.videoStatus = stream.videoStatus
        updateUI()
    }

    /**
     * Uses the stored share stream when the source is "share", otherwise the camera stream, so an
     * empty source shows camera state. Nothing happens if that stream is absent.
     */
    private fun updateUI() {
        if (currentUseFor == "share") {
            LiveRoomEnv.getRoomData().state.streams?.share?.apply {
                updateDesktopShareLiveUI(this)
            }
        } else {
            LiveRoomEnv.getRoomData().state.streams?.camera?.apply {
                updateCameraLiveUI(this)
            }
        }
    }

    /**
     * Both flags off shows the leave cover and stops playback. Audio only shows the audio cover
     * and keeps playing. Any case with video on shows the video.
     */
    private fun updateCameraLiveUI(liveStream: LiveStream) {
        if (!liveStream.videoStatus && !liveStream.audioStatus) {
            classLeave()
        } else if (!liveStream.videoStatus && liveStream.audioStatus) {
            liveStartOnlyAudio()
        } else {
            liveStart()
        }
    }

    /**
     * The share counts as over only when both audio and video are off.
     */
    private fun updateDesktopShareLiveUI(liveStream: LiveStream) {
        if (!liveStream.videoStatus && !liveStream.audioStatus) {
            onDesktopShareStreamOver()
        } else {
            onDesktopShareStreamStart()
        }
    }

    /**
     * Unlike the start, this sends desktop_share_end on every call, even when desktopSharing is
     * already false, and also stops playback through classLeave.
     */
    private fun onDesktopShareStreamOver() {
        desktopSharing = false
        classLeave()
        sendEventToLocal(
            Event(
                LiveRoomEnv.getCurrentTimeBasedOnServerTime(),
                0,
                "desktop_share_end",
                LiveRoomEnv.getConnectParams().clientId,
                JsonObject()
            )
        )
    }

    /**
     * The start event is sent only on the change from not sharing to sharing. The cover is hidden
     * on every call.
     */
    private fun onDesktopShareStreamStart() {
        if (!desktopSharing) {
            sendEventToLocal(
                Event(
                    LiveRoomEnv.getCurrentTimeBasedOnServerTime(),
                    0,
                    "desktop_share_start",
                    LiveRoomEnv.getConnectParams().clientId,
                    JsonObject()
                )
            )
        }
        desktopSharing = true
        liveStart()
    }

    /**
     * Changes only the text, leaving the cover and the player as they are.
     */
    private fun classNotStart() {
        loadTitleView.setText(R.string.live_no_start)
        loadTitleView.setOnClickListener(null)
    }

    /**
     * Shows the off cover with the leave text. Video starts later, when stream.updateTime calls
     * play().
     */
    private fun classStart() {
        videoLiveOffCover.visibility = VISIBLE
        videoLiveOffCoverIcon.setText(R.string.icon_stream_off)
        loadTitleView.setText(R.string.live_teacher_leave)
        loadTitleView.setOnClickListener(null)
    }

    /**
     * Shows the pause cover and ends playback.
     */
    private fun classPause() {
        videoLiveOffCover.visibility = VISIBLE
        videoLiveOffCoverIcon.setText(R.string.icon_stream_off)
        loadTitleView.setText(R.string.live_no_pause)
        loadTitleView.setOnClickListener(null)
        release()
    }

    private fun classElevate() {
        loadTitleView.setText(R.string.live_load_elevate)
    }

    /**
     * Shows the leave cover and ends playback.
     */
    private fun classLeave() {
        videoLiveOffCover.visibility = VISIBLE
        videoLiveOffCoverIcon.setText(R.string.icon_stream_off)
        loadTitleView.setText(R.string.live_teacher_leave)
        loadTitleView.setOnClickListener(null)
        release()
    }

    /**
     * Keeps the player running behind a cover with the audio icon. The text's click listener is
     * left unchanged.
     */
    private fun liveStartOnlyAudio() {
        videoLiveOffCover.visibility = VISIBLE
        videoLiveOffCoverIcon.setText(R.string.icon_audio_live)
        loadTitleView.setText(R.string.audio_live)
    }

    /**
     * Hides the cover and empties the status text so only the video shows.
     */
    private fun liveStart() {
        videoLiveOffCover.visibility = GONE
        loadTitleView.setText(R.string.text_string_empty)
        loadTitleView.setOnClickListener(null)
    }

    /**
     * Sets the end text and stops playback without changing the cover's visibility.
     */
    private fun classEnd() {
        loadTitleView.setText(R.string.live_end)
        loadTitleView.setOnClickListener(null)
        release()
    }

    /**
     * The tip is the string resource id as an int property, not the resolved text.
     */
    private fun showVideoToastTips(tips: Int) {
        sendEventToLocal(Event(
            LiveRoomEnv.getCurrentTimeBasedOnServerTime(),
            0,
            "video_toast",
            LiveRoomEnv.getConnectParams().clientId,
            JsonObject().also { it.addProperty("tip", tips) }))
    }

    /**
     * The retry listener is removed so a second tap cannot start another play while buffering.
     */
    private fun setVideoViewBuffering() {
        loadTitleView.setText(R.string.live_buffering)

        loadTitleView.setOnClickListener(null)
    }

    /**
     * Shows the error text over a black video background. Callers attach the retry listener
     * themselves.
     */
    private fun setVideoViewError() {
        loadTitleView.setText(R.string.live_load_error)
        videoView.setBackgroundColor(android.graphics.Color.BLACK)
    }

}
