/*
 * Plays back a recorded live class: the activity acts as the replay View that a ReplayPresenter
 * drives, and it plays the presenter's HLS video segments through an ExoPlayer instance. Two
 * containers, the video and the document wall, trade places between the full-size main frame and a
 * small floating window in the root layout. switchDisplayMode removes the current floating view
 * from the root, and the root's hierarchy listener then swaps the two. Controller buttons, seeks
 * and lifecycle events are forwarded to the presenter, and player state callbacks report back to
 * it only while a video is current.
 */
package com.weldemex.v3.eslive.replay

import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.weldemex.eslive.R
import com.weldemex.eslive.athena.player.IMediaController
import com.weldemex.eslive.athena.widget.LiveContainer
import com.weldemex.kuozhi.imserver.ui.view.ESNewIconView
import com.weldemex.v3.eslive.blackboard.BlackboardContract
import com.weldemex.v3.eslive.blackboard.BlackboardView
import com.weldemex.v3.eslive.courseware.CourseWareContract
import com.weldemex.v3.eslive.courseware.CourseWareView
import com.weldemex.v3.eslive.replay.data.ReplayPlayInfoSource
import com.weldemex.v3.eslive.replay.data.ReplayVideo
import com.weldemex.v3.eslive.replay.widget.ReplayMediaController
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.RoomType
import com.weldemex.v3.eslive.util.timeStringFormat
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.trello.navi.component.support.NaviAppCompatActivity
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.navi.NaviLifecycle

/**
 * Serves as both the presenter's View and the player's event listener, so player callbacks arrive
 * here and are relayed to the presenter.
 */
class ReplayActivity : NaviAppCompatActivity(), ReplayContract.View, Player.Listener {
    companion object {
        const val TAG = "ReplayActivity"

        /**
         * Kept from shrinking so the action string stays usable wherever it is referenced by
         * value.
         */
        @Keep
        const val ACTION = "athena.ui.v3.ReplayActivity"
    }

    /**
     * Built on first use and handed to the presenter so its work can be tied to this activity's
     * lifecycle events.
     */
    private val activityLifeProvider: LifecycleProvider<ActivityEvent> by lazy {
        NaviLifecycle.createActivityLifecycleProvider(this)
    }

    override lateinit var presenter: ReplayContract.Presenter
    override lateinit var blackboardView: BlackboardContract.View
    override lateinit var courseWareView: CourseWareContract.View

    private lateinit var mediaController: ReplayMediaController
    /**
     * Starts at DOC_MODE, so an early switchDisplayMode(DOC_MODE) call returns at once and only a
     * switch to VIDEO_MODE moves anything.
     */
    private var curDisplayMode: DisplayMode = DisplayMode.DOC_MODE

    /**
     * Written by switchDisplayMode just before a view is removed and read by
     * changeFloatingWindowPos to place the new floating window where the old one sat.
     */
    private val floatingWindowLastPos = PointF(0F, 0F)
    /**
     * True while the user wants playback to run. The pause button clears it and the play button
     * sets it, and onResume and the READY callback resume playback only while it is true.
     */
    private var videoBtnIsPauseImage = true
    /** A seek was asked for: the next READY completes it. */
    private var seekPending = false

    // video相关
    private lateinit var player: SimpleExoPlayer
    /**
     * Null when no segment is loaded; the READY, ENDED and seek callbacks and pauseVideo do
     * nothing while it is null.
     */
    private var curReplayVideo: ReplayVideo? = null
    private lateinit var dataSourceFactory: DataSource.Factory
    private lateinit var videoTrackSelectionFactory: ExoTrackSelection.Factory

    private lateinit var toolbar: Toolbar
    private lateinit var mainView: FrameLayout
    private lateinit var wallContainer: LiveContainer
    private lateinit var desktopLoadingView: View
    private lateinit var blackboardImageView: ImageView
    private lateinit var courseWareImageView: ImageView
    private lateinit var videoContainer: LiveContainer
    private lateinit var videoView: PlayerView
    private lateinit var loading: ProgressBar
    private lateinit var rootLayout: RelativeLayout
    private lateinit var mediaControllerContainer: FrameLayout
    private lateinit var titleView: TextView

    private lateinit var closeResumeHintBtn: ESNewIconView
    private lateinit var resumeHintLayout: LinearLayout
    private lateinit var resumeHintTimeTextView: TextView
    private lateinit var resumeHintConfirmBtn: TextView

    private var immersionBar: ImmersionBar? = null

    private var roomType: RoomType = RoomType.NORMAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.athena_replay_layout)

        immersionBar = ImmersionBar.with(this).keyboardEnable(false)
        immersionBar?.init()
        // 布局不受屏幕边界限制
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // 播放器界面一直保持亮屏, 不自动锁屏
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 全屏
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The ticket must carry both a token and an httpUrl. Without them the activity shows a
        // toast and finishes before the presenter, views or player exist, which is why onDestroy
        // checks isInitialized.
        val liveTicket = intent.getSerializableExtra("live_ticket") as? HashMap<String, Any?>
        val token = liveTicket?.get("token") as String?
        val url = liveTicket?.get("httpUrl") as String?
        if (liveTicket == null || token == null || url == null) {
            showErrorMessage("回放Token为空")
            finish()
            return
        }

        roomType = if (liveTicket.containsKey("type")) {
            // The type value is lowercased before matching, so "QING" and "qing" both select the
            // QING room; any other value falls back to NORMAL.
            when ((liveTicket["type"]!! as String).lowercase()) {
                "qing" -> RoomType.QING
                else -> RoomType.NORMAL
            }
        } else {
            RoomType.NORMAL
        }

        // The presenter is created before initView because the blackboard and courseware views are
        // given it there.
        presenter = ReplayPresenter(
            token,
            url,
            this,
            activityLifeProvider
        )

        // Replay positions are kept in this activity's private preferences, and the resume hint is
        // built from them.
        presenter.replayPlayInfoSource = (
            ReplayPlayInfoSource(
                getPreferences(Context.MODE_PRIVATE)
            )
        )

        initView()
        // initListener ends with presenter.start(), so the presenter starts before the player
        // below is created.
        initListener()

        // A QING room has no document wall, so it goes straight to video mode with the curtain
        // button hidden.
        if (roomType == RoomType.QING) {
            wallContainer.visibility = View.GONE
            switchDisplayMode(DisplayMode.VIDEO_MODE)
            mediaController.setVideoCurtainVisible(View.GONE)
        }

        dataSourceFactory = DefaultDataSourceFactory(this, "ESLive Android SDK/1.0.5")
        videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(this, videoTrackSelectionFactory)
        val control = DefaultLoadControl()
        val renderersFactory = DefaultRenderersFactory(this)
        player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(control).build()
        // Preparing a source does not start playback; onPlayerStateChanged turns playWhenReady on
        // when the player reaches READY and the user has not paused.
        player.playWhenReady = false
        player.playbackParameters = PlaybackParameters(1.0f)
        videoView.player = player
        player.addListener(this)

        // Gives the presenter the player's application looper.
        presenter.setPlayerLooper(player.applicationLooper)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initView() {
        rootLayout = findViewById(R.id.replay_root_rl)
        mainView = findViewById(R.id.replay_main_fl)
        wallContainer = findViewById(R.id.replay_wall_lc)
        blackboardImageView = findViewById(R.id.replay_blackboard_iv)
        courseWareImageView = findViewById(R.id.replay_course_ware_iv)
        desktopLoadingView = findViewById(R.id.replay_share_loading_rl)
        videoContainer = findViewById(R.id.replay_video_lc)
        videoView = findViewById(R.id.video_view)
        loading = findViewById(R.id.replay_loading_pb)
        toolbar = findViewById(R.id.replay_toolbar)
        titleView = findViewById(R.id.replay_title_tv)
        closeResumeHintBtn = findViewById(R.id.replay_resume_hint_close)
        resumeHintTimeTextView = findViewById(R.id.replay_resume_hint_time_tv)
        resumeHintLayout = findViewById(R.id.replay_resume_hint_ll)
        resumeHintConfirmBtn = findViewById(R.id.replay_resume_hint_clickable_tv)
        mediaControllerContainer = findViewById(R.id.replay_media_controller_container_fl)

        setSupportActionBar(toolbar)

        // Both content views share the presenter and must get their image views before onCreate is
        // called.
        blackboardView = BlackboardView(this)
        blackboardView.presenter = presenter
        blackboardView.imageView = blackboardImageView
        blackboardView.onCreate()

        courseWareView = CourseWareView(this)
        courseWareView.presenter = presenter
        courseWareView.docPlayer = courseWareImageView
        courseWareView.onCreate()

        // The built-in ExoPlayer controls are turned off; ReplayMediaController is used instead.
        videoView.useController = false

        mediaController = ReplayMediaController(this)
        mediaController.setAnchorView(mediaControllerContainer)
        mediaController.show()

        // The toolbar and controller are raised so the video and wall containers do not cover
        // them.
        toolbar.bringToFront()
        mediaControllerContainer.bringToFront()

        // Confirming the hint seeks to the saved position; either button then hides the hint.
        resumeHintConfirmBtn.setOnClickListener {
            presenter.seekLastPlayTime()
            resumeHintLayout.visibility = View.GONE
        }

        closeResumeHintBtn.setOnClickListener {
            resumeHintLayout.visibility = View.GONE
        }
    }

    private fun initListener() {
        // A tap on the main area toggles the controller, and when shown this way it hides again
        // after 5000 ms.
        mainView.setOnClickListener {
            if (mediaController.isShowing()) {
                mediaController.hide()
            } else {
                mediaController.show(5000)
            }
        }

        mediaController.onShownListener = mediaControllerShowListener
        mediaController.onHiddenListener = mediaControllerHiddenListener

        mediaController.onStartSeekListener = mediaControllerStartSeekListener
        mediaController.onEndSeekListener = mediaControllerEndSeekListener
        mediaController.onScreenSwitchListener = mediaControllerSwitchListener
        mediaController.onVideoCurtainListener = mediaControllerVideoCurtainListener
        mediaController.onVideoSpeedBtnClickListener = mediaControllerVideoSpeedListener
        mediaController.onVideoPauseBtnClickListener = {
            videoBtnIsPauseImage = false
            presenter.pauseReplay()
        }
        mediaController.onVideoPlayBtnClickListener = {
            videoBtnIsPauseImage = true
            presenter.startReplay()
        }

        // Only removals from the root layout matter. A removal there comes from switchDisplayMode,
        // and the removed container is moved into the main frame while the other one becomes the
        // floating window.
        rootLayout.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // do nothing
            }

            override fun onChildViewRemoved(parent: View, child: View) {
                val oldWindow: View
                val newWindow: View
                if (child.id == R.id.replay_video_lc) {
                    oldWindow = videoContainer
                    newWindow = wallContainer
                    changeFloatingWindowPos(oldWindow, newWindow)
                } else if (child.id == R.id.replay_wall_lc) {
                    oldWindow = wallContainer
                    newWindow = videoContainer
                    changeFloatingWindowPos(oldWindow, newWindow)
                }

                // 播放窗口切换时, 前置工具栏和媒体控制器
                toolbar.bringToFront()
                mediaControllerContainer.bringToFront()
            }
        })

        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        immersionBar?.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)?.init()
        // Playback restarts on resume only if the user had not paused before leaving.
        if (videoBtnIsPauseImage) {
            presenter.startReplay()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.pauseReplay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both checks cover the early finish in onCreate, when the presenter or player was never
        // assigned.
        if (::presenter.isInitialized) {
            presenter.stop()
        }

        // 释放视频资源
        if (::player.isInitialized) {
            player.release()
        }
        immersionBar?.destroy()
        immersionBar = null
    }

    override fun setTitleText(title: String) {
        titleView.text = title
    }

    override fun showResumeHint(resumeTime: Long) {
        // resumeTime is in milliseconds. For example, 125000 becomes 125 seconds before it is
        // formatted.
        resumeHintTimeTextView.text = (resumeTime / 1000).timeStringFormat()
        resumeHintLayout.visibility = View.VISIBLE
    }

    override fun showDesktopShareUI() {
        desktopLoadingView.visibility = View.VISIBLE
    }

    override fun hideDesktopShareUI() {
        desktopLoadingView.visibility = View.GONE
    }

    override fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showErrorMessage(@StringRes messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show()
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
        // Both the controller and the seek bar are disabled while loading and enabled again in
        // hideLoading.
        mediaController.setEnabled(false)
        mediaController.setSeekbarEnabled(false)
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
        mediaController.setEnabled(true)
        mediaController.setSeekbarEnabled(true)
    }

    override fun setTotalTime(millisTime: Long) {
        // Integer division drops the fraction: 90500 ms shows as 90 s. The play position is reset
        // to zero along with it.
        val time = millisTime / 1000
        mediaController.setTotalTime(time)
        mediaController.setPlayTime(0)
    }

    override fun setCurrentTime(millisTime: Long) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread {
            mediaController.setPlayTime(millisTime / 1000)
        }
    }

    /**
     * At the end of the replay this pauses through the controller's pause button, which also
     * clears videoBtnIsPauseImage and pauses the presenter. It then drops the current video, seeks
     * the presenter to fraction 0 through the end-seek listener, and keeps the controller up for
     * 360000 ms.
     */
    override fun showReplayFinished() {
        runOnUiThread {
            mediaController.pauseBtnPerformClick()
            stopVideo()
            mediaControllerEndSeekListener.invoke(0)
            mediaController.show(360_000)
        }
    }

    /**
     * Synchronized on the activity. A repeat of the current mode is ignored, so the removal below
     * happens only once for each real change.
     */
    @Synchronized
    override fun switchDisplayMode(displayMode: DisplayMode) {
        // a QING room has no document wall: it stays in video mode
        if (displayMode == curDisplayMode || (roomType == RoomType.QING && displayMode == DisplayMode.DOC_MODE)) {
            return
        }

        when (displayMode) {
            DisplayMode.VIDEO_MODE -> {
                // 视频窗口未显示时, 先触发一次视频幕布按钮
                if (!videoContainer.isShown) {
                    mediaController.videoCurtainPerformClick()
                }
                mediaController.setVideoCurtainEnabled(false)

                curDisplayMode = DisplayMode.VIDEO_MODE
                val floatWindow = videoContainer
                // Saving the floating video's position first lets the document wall take the same
                // spot. For example, video at (40, 120) goes full-screen and the wall floats at
                // (40, 120).
                floatingWindowLastPos.set(floatWindow.x, floatWindow.y)
                rootLayout.removeView(floatWindow)
            }
            DisplayMode.DOC_MODE -> {
                mediaController.setVideoCurtainEnabled(true)
                curDisplayMode = DisplayMode.DOC_MODE
                val floatWindow = wallContainer
                floatingWindowLastPos.set(floatWindow.x, floatWindow.y)
                // In doc mode the wall is the view taken from the root layout, and the hierarchy
                // listener moves it into the main frame.
                rootLayout.removeView(wallContainer)
            }
            else -> {
                // do nothing
            }
        }
    }

    override val playerCurrentPosition: Int get() {
        // The player's position is in milliseconds, narrowed to Int.
        return player.currentPosition.toInt()
    }

    override val isPlaying: Boolean get() {
        // This checks only the READY state, so a buffered player that is paused also returns true.
        return player.playbackState == Player.STATE_READY
    }

    /**
     * 用于监听视频执行seekTo方法的回调函数
     */
    private fun onSeekProcessed() {
        // A completed seek resumes playback while a video is loaded, but only if the user has
        // not paused.
        if (curReplayVideo != null) {
            if (videoBtnIsPauseImage) {
                player.playWhenReady = true
            }
            presenter.videoSeekComplete()
        }
    }

    /**
     * Player状态回调事件
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                if (seekPending) {
                    seekPending = false
                    onSeekProcessed()
                }
                // The presenter hears about readiness on every transition to READY for a current
                // video, and playback resumes only if the user has not paused.
                if (curReplayVideo != null) {
                    presenter.videoPrepareComplete()
                    if (videoBtnIsPauseImage) {
                        player.playWhenReady = true
                    }
                }
            }
            Player.STATE_ENDED -> {
                // An ending counts only while playback was requested. A finished screen-share
                // segment returns the layout to document mode with the wall visible before the
                // presenter is told.
                if (playWhenReady) {
                    if (curReplayVideo?.useFor == "share") {
                        switchDisplayMode(DisplayMode.DOC_MODE)
                        wallContainer.visibility = View.VISIBLE
                    }
                    presenter.videoPlayComplete()
                }
            }
        }
    }

    override fun playVideo(replayVideo: ReplayVideo) {
        val url = replayVideo.url
        // The same URL is not reloaded; playback simply resumes.
        if (url == curReplayVideo?.url) {
            player.playWhenReady = true
            return
        }
        // The previous video is cleared first so its late callbacks are ignored.
        if (curReplayVideo != null) {
            stopVideo()
        }

        curReplayVideo = replayVideo

        // A share segment in the floating window is enlarged to video mode. A camera segment that
        // is the main view goes back to doc mode unless the presenter's screen type is "camera".
        if (replayVideo.useFor == "share" && videoViewIsFloatWindow()) {
            // 如果视频放到悬浮窗里, 则切换到视频模式
            switchDisplayMode(DisplayMode.VIDEO_MODE)
        } else if (presenter.screenType != "camera" && replayVideo.useFor == "camera" && !videoViewIsFloatWindow()) {
            switchDisplayMode(DisplayMode.DOC_MODE)
        }
        if (replayVideo.useFor == "share") {
            // INVISIBLE keeps the wall's layout space while share video plays. For other segments
            // the wall is shown again, except in QING rooms, where it stays hidden.
            wallContainer.visibility = View.INVISIBLE
        } else {
            if (roomType != RoomType.QING) {
                wallContainer.visibility = View.VISIBLE
            }
        }

        // Each segment is loaded as an HLS source. Playback begins from the READY callback, not
        // here.
        val videoSource = HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(replayVideo.url))
        player.prepare(videoSource)
    }

    override fun pauseVideo() {
        if (curReplayVideo != null) {
            player.playWhenReady = false
        }
    }

    override fun seekVideo(time: Long) {
        player.seekTo(time)
    }

    override fun stopVideo() {
        // Clearing the current video makes the READY, ENDED and seek callbacks and pauseVideo do
        // nothing until playVideo sets a new one.
        curReplayVideo = null
        player.playWhenReady = false
    }

    private fun videoViewIsFloatWindow(): Boolean {
        // The video counts as floating only while it is a direct child of the root layout rather
        // than of the main frame.
        return videoContainer.parent != null && videoContainer.parent is RelativeLayout && (videoContainer.parent as RelativeLayout).id == R.id.replay_root_rl
    }

    private val mediaControllerStartSeekListener: () -> Unit = {
    }

    /**
     * The progress value is divided by 100, so 25 becomes a seek fraction of 0.25.
     * showReplayFinished calls this with 0 to go back to the start.
     */
    private val mediaControllerEndSeekListener: (Int) -> Unit = { progress ->
        presenter.seekReplay(progress / 100F)
    }

    /**
     * The toolbar and fullscreen flag follow the controller: showing it reveals the action bar and
     * leaves fullscreen, and hiding it does the reverse.
     */
    private val mediaControllerShowListener = object : IMediaController.OnShowListener {
        override fun onShown() {
            supportActionBar?.show()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private val mediaControllerHiddenListener = object : IMediaController.OnHiddenListener {
        override fun onHidden() {
            supportActionBar?.hide()
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * The curtain toggles the video container only outside video mode; in video mode the video is
     * always made visible.
     */
    private val mediaControllerVideoCurtainListener = {
        if (videoContainer.visibility == View.VISIBLE && curDisplayMode != DisplayMode.VIDEO_MODE) {
            videoContainer.visibility = View.INVISIBLE
        } else {
            videoContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The chosen speed replaces the playback parameters.
     */
    private val mediaControllerVideoSpeedListener: (Float) -> Unit = { speed ->
        player.playbackParameters = PlaybackParameters(speed)
    }

    private val mediaControllerSwitchListener: () -> Unit = {
    }

    /**
     * The new floating window gets the sub_view size and is animated to the saved position. The
     * old one fills the main frame at (0, 0). The old view is added to the main frame before the
     * new one is removed from it, and the new one is then added to the root, so each view has at
     * most one parent when it is added.
     */
    private fun changeFloatingWindowPos(oldFloatingWindow: View, newFloatingWindow: View) {
        newFloatingWindow.layoutParams = RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.sub_view_width), resources.getDimensionPixelSize(R.dimen.sub_view_height))
        newFloatingWindow.animate().x(floatingWindowLastPos.x)
        newFloatingWindow.animate().y(floatingWindowLastPos.y)
        val mainViewParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // 设置边距为0
        mainViewParams.setMargins(0, 0, 0, 0)
        mainViewParams.gravity = Gravity.CENTER
        oldFloatingWindow.layoutParams = mainViewParams
        oldFloatingWindow.animate().x(0F)
        oldFloatingWindow.animate().y(0F)
        mainView.addView(oldFloatingWindow)
        mainView.removeView(newFloatingWindow)
        rootLayout.addView(newFloatingWindow)

        // In QING rooms the floating window is hidden after every swap.
        if (roomType == RoomType.QING) {
            newFloatingWindow.visibility = View.INVISIBLE
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // do nothing
    }

    override fun onPositionDiscontinuity(reason: Int) {
        seekPending = seekPending || reason == Player.DISCONTINUITY_REASON_SEEK
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        // do nothing
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        // do nothing
    }

    override fun onTracksChanged(tracks: Tracks) {
        // do nothing
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        // do nothing
    }

    override fun onPlayerError(error: PlaybackException) {
        // do nothing
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // do nothing
    }
}
