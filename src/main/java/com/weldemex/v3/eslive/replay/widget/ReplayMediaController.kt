/*
 * Provides a replay video control bar with pause and play buttons, a 0–100 percent seek bar, a
 * play-time label, a playback-speed cycler and a curtain checkbox, and passes each user action to
 * the public callback properties. setAnchorView must run first: it inflates the layout into this
 * FrameLayout, adds it to the anchor container and binds the lateinit widgets that the other
 * widget methods need. show and hide switch mShowing and the view's visibility. show also
 * schedules a delayed FADE_OUT message on a handler that holds the controller weakly and calls
 * hide when the message fires. The host drives the bar through setTotalTime and setPlayTime and
 * learns of seeks through onEndSeekListener.
 */
package com.weldemex.v3.eslive.replay.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils

import com.weldemex.eslive.R
import com.weldemex.eslive.athena.player.IMediaController
import com.weldemex.v3.eslive.util.timeStringFormat

import java.lang.ref.WeakReference

class ReplayMediaController(private val appContext: Context) : FrameLayout(appContext),
    IMediaController {

    private lateinit var pauseBtn: ImageButton
    private lateinit var playBtn: ImageButton
    private lateinit var seekBar: AppCompatSeekBar
    private lateinit var playTimeTextView: TextView
    private lateinit var speedBtn: TextView

    private lateinit var videoCurtainBtn: CheckBox

    private var mRootView: View? = null
    private var seekBarThumbPressed: Drawable? = null
    private var seekBarThumbNormal: Drawable? = null
    /**
     * Message code for the auto-hide. MediaControllerHandler matches it as the literal 1, so both
     * must change together.
     */
    private val FADE_OUT = 1
    var onScreenSwitchListener: (() -> Unit)? = null
    var onStartSeekListener: (() -> Unit)? = null
    var onEndSeekListener: ((progress: Int) -> Unit)? = null
    var onShownListener: IMediaController.OnShowListener? = null
    var onHiddenListener: IMediaController.OnHiddenListener? = null
    var onVideoPauseBtnClickListener: (() -> Unit)? = null
    var onVideoPlayBtnClickListener: (() -> Unit)? = null
    var onVideoSpeedBtnClickListener: ((speed: Float) -> Unit)? = null
    var onVideoCurtainListener: (() -> Unit)? = null
    private val defaultTimeOut = 5000
    private var player: MediaController.MediaPlayerControl? = null
    /**
     * Current speed in percent. The speed button steps through 50, 75, 100, 125 and 150.
     */
    private var playerSpeed = 100
    /**
     * Duration, in the same units as setPlayTime, used to map seek-bar percent to time. It stays 0
     * until setTotalTime is called, so a drag before then shows 0.
     */
    private var totalTime = 0L
    private var anchorView: View? = null
    /**
     * Starts true, so the first show() skips the make-visible block and only schedules the
     * fade-out.
     */
    private var mShowing = true
    /**
     * Attached to the inflated root, so a tap while the bar is showing hides it. Returning true
     * consumes the event, so Android does not pass that touch on to this view's own onTouchEvent.
     */
    private val mStatusChangeListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (mShowing) {
                hide()
            }
            return true
        }
    }
    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return
            }
            // Progress is a percent of totalTime; for example, 25 with totalTime 200000 gives
            // 50000. Only the label updates here; the listener hears about the seek in
            // onStopTrackingTouch.
            val newPosition = (progress / 100f * totalTime).toLong()
            updatePlayTimeUI(newPosition)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // 拖拽过程不会自动隐藏bar
            show(360000)
            onStartSeekListener?.invoke()
            // Uses the pressed thumb with a 15 px offset while dragging; onStopTrackingTouch
            // restores the normal thumb and a zero offset.
            seekBar.thumbOffset = 15
            seekBar.thumb = seekBarThumbPressed
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Restarts the normal 5000 timeout in place of the long drag timeout.
            show()
            seekBar.thumbOffset = 0
            seekBar.thumb = seekBarThumbNormal
            // Reports the final percent (0–100), not a time, so the listener must scale it by the
            // duration.
            onEndSeekListener?.invoke(seekBar.progress)
        }
    }

    /**
     * Holds the controller through a WeakReference so a pending delayed hide does not keep it
     * alive. The no-argument Handler binds to the looper of the thread that constructs the
     * controller.
     */
    private class MediaControllerHandler(controller: ReplayMediaController) : Handler() {
        private val controller: WeakReference<ReplayMediaController>

        init {
            this.controller = WeakReference(controller)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // If the controller has already been collected, the message is dropped.
                    val controller = controller.get() ?: return
                    controller.hide()
                }
            }
        }
    }

    override fun hide() {
        mRootView?.visibility = INVISIBLE
        mShowing = false
        onHiddenListener?.onHidden()
    }

    override fun isShowing(): Boolean {
        return mShowing
    }

    override fun setAnchorView(view: View?) {
        // Detaches from the previous anchor before switching, because the addView below would fail
        // while the view still has a parent.
        if (mRootView != null) {
            val container = anchorView as ViewGroup?
            container?.removeView(mRootView)
        }
        anchorView = view
        // Clears children from any earlier inflation so that re-anchoring does not stack layouts.
        removeAllViews()
        // Because this is the attach root, inflate returns this controller itself, so v and
        // mRootView are the FrameLayout that gets added to the anchor.
        val v = makeControllerView()
        val container = anchorView as ViewGroup?

        container?.addView(v)
        initControllerView(v)
        mRootView = v
    }

    /**
     * Only the pause, play and curtain controls follow this flag; the seek bar and speed button
     * keep their state. setAnchorView must run first, because the widgets are lateinit.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        pauseBtn.isEnabled = enabled
        playBtn.isEnabled = enabled
        videoCurtainBtn.isEnabled = enabled
    }

    override fun setMediaPlayer(player: MediaController.MediaPlayerControl?) {
        this.player = player
    }

    override fun show(timeout: Int) {
        if (!mShowing) {
            val parent = anchorView
            val windowToken = parent?.windowToken
            // System UI flags are reset only when the anchor is attached to a window.
            if (parent != null && windowToken != null) {
                parent.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
            }

            // Gives focus to whichever of pause or play is currently visible.
            if (pauseBtn.isShown) {
                pauseBtn.requestFocus()
            } else {
                playBtn.requestFocus()
            }
            visibility = View.VISIBLE
            mShowing = true
            onShownListener?.onShown()

        }
        // A timeout of 0 schedules nothing and leaves any earlier fade-out pending. Any other
        // value removes the previous message first, so only the latest timer hides the bar.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout.toLong())
        }
    }

    override fun showOnce(view: View?) {

    }

    fun screenSwitchPerformClick() {
    }

    fun setScreenSwitchEnabled(enabled: Boolean) {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        show(defaultTimeOut)
        return true
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        show(defaultTimeOut)
        return false
    }

    override fun show() {
        show(defaultTimeOut)
    }

    private val mHandler = MediaControllerHandler(this@ReplayMediaController)

    fun setPlayTime(time: Long) {
        updatePlayTimeUI(time)
        // Example: time 30000 of 120000 gives 25. With totalTime 0, the float division gives NaN
        // for time 0, which toInt turns into 0, and Infinity for any other time, which is clamped
        // to 100. This programmatic change reaches onProgressChanged with fromUser false and is
        // ignored there.
        val progress = MathUtils.clamp(((time.toFloat() / totalTime) * 100).toInt(), 0, 100)
        seekBar.progress = progress
    }

    private fun updatePlayTimeUI(time: Long) {
        playTimeTextView.text =
            time.timeStringFormat() + "/" + totalTime.timeStringFormat()
    }

    /**
     * Resets the label to zero but leaves the seek bar position unchanged.
     */
    fun setTotalTime(time: Long) {
        totalTime = time
        playTimeTextView.text =
            0L.timeStringFormat() + "/" + totalTime.timeStringFormat()
    }

    fun videoCurtainPerformClick() {
        videoCurtainBtn.performClick()
    }

    fun pauseBtnPerformClick() {
        // Runs the pause click path: it swaps to the play button, invokes
        // onVideoPauseBtnClickListener and restarts the hide timer.
        pauseBtn.performClick()
    }

    /**
     * Disabling also dims the bar to 34% opacity.
     */
    fun setSeekbarEnabled(enabled: Boolean) {
        seekBar.setEnabled(enabled)
        if (enabled) {
            seekBar.alpha = 1F
        } else {
            seekBar.alpha = 0.34F
        }
    }

    fun setVideoCurtainEnabled(enabled: Boolean) {
        // Changes isClickable rather than isEnabled, so the box stays enabled but taps no longer
        // toggle it, and it is dimmed to 34% opacity.
        videoCurtainBtn.isClickable = enabled
        if (enabled) {
            videoCurtainBtn.alpha = 1F
        } else {
            videoCurtainBtn.alpha = 0.34F
        }
    }

    fun setVideoCurtainVisible(visibility: Int) {
        videoCurtainBtn.visibility = visibility
    }



    private fun initControllerView(v: View) {
        pauseBtn = v.findViewById(R.id.replay_controller_pause_ib)
        playBtn = v.findViewById(R.id.replay_controller_play_ib)
        playTimeTextView = v.findViewById(R.id.replay_controller_play_time_tv)
        seekBar = v.findViewById(R.id.replay_controller_seek_bar)
        videoCurtainBtn = v.findViewById(R.id.replay_controller_video_curtain_cb)
        speedBtn = v.findViewById(R.id.replay_controller_video_speed_tv)

        seekBarThumbPressed = ContextCompat.getDrawable(appContext, R.drawable.replay_seek_bar_thumb_pressed)
        seekBarThumbNormal = ContextCompat.getDrawable(appContext, R.drawable.replay_seek_bar_thumb_normal)

        v.setOnTouchListener(mStatusChangeListener);
        seekBar.setOnSeekBarChangeListener(seekListener)

        // Fires on every change, whether checked or unchecked, without passing the new state to
        // the callback.
        videoCurtainBtn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                onVideoCurtainListener?.invoke()
            }
        })

        pauseBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Pause and play share one slot, and each click swaps them; show() relies on which
                // one is shown to choose focus.
                pauseBtn.visibility = View.INVISIBLE
                playBtn.visibility = View.VISIBLE

                onVideoPauseBtnClickListener?.invoke()

                show(defaultTimeOut)
            }
        })

        playBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pauseBtn.visibility = View.VISIBLE
                playBtn.visibility = View.INVISIBLE

                onVideoPlayBtnClickListener?.invoke()

                show(defaultTimeOut)
            }
        })

        // Cycles 1.0x -> 1.25x -> 1.5x -> 0.5x -> 0.75x -> 1.0x
        speedBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Any value outside the cycle falls to else and resets to 1.0x. From the initial
                // 100, the first click gives 1.25x.
                when (playerSpeed) {
                    50 -> {
                        speedBtn.text = "0.75x"
                        playerSpeed = 75
                        onVideoSpeedBtnClickListener?.invoke(0.75F)
                    }
                    100 -> {
                        speedBtn.text = "1.25x"
                        playerSpeed = 125
                        onVideoSpeedBtnClickListener?.invoke(1.25F)
                    }
                    125 -> {
                        speedBtn.text = "1.5x"
                        playerSpeed = 150
                        onVideoSpeedBtnClickListener?.invoke(1.5F)
                    }
                    150 -> {
                        speedBtn.text = "0.5x"
                        playerSpeed = 50
                        onVideoSpeedBtnClickListener?.invoke(0.5F)
                    }
                    else -> {
                        speedBtn.text = "1.0x"
                        playerSpeed = 100
                        onVideoSpeedBtnClickListener?.invoke(1F)
                    }
                }
            }
        })
    }

    private fun makeControllerView(): View {
        val inflate = (appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.athena_replay_media_controller_layout, this)

        return inflate
    }

}
