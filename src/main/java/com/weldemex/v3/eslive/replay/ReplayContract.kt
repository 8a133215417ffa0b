/*
 * Declares both sides of the replay screen. View drives the player, loading, time display and
 * error UI, while Presenter receives playback events and user actions. Presenter also extends the
 * courseware and blackboard presenters, so one presenter serves the sub-views that View exposes
 * through blackboardView and courseWareView.
 */
package com.weldemex.v3.eslive.replay

import android.os.Looper
import androidx.annotation.StringRes
import com.weldemex.v3.eslive.BasePresenter
import com.weldemex.v3.eslive.BaseView
import com.weldemex.v3.eslive.blackboard.BlackboardContract
import com.weldemex.v3.eslive.courseware.CourseWareContract
import com.weldemex.v3.eslive.replay.data.ReplayPlayInfoSource
import com.weldemex.v3.eslive.replay.data.ReplayVideo
import com.weldemex.v3.eslive.util.DisplayMode

interface ReplayContract {
    interface View : BaseView<Presenter> {
        val isPlaying: Boolean

        /**
         * The position is an Int, unlike the Long times passed to the view's other methods.
         */
        val playerCurrentPosition: Int

        fun showLoading()

        fun hideLoading()

        fun showResumeHint(resumeTime: Long)

        fun playVideo(replayVideo: ReplayVideo)

        fun seekVideo(time: Long)

        fun stopVideo()

        fun pauseVideo()

        fun showReplayFinished()

        fun setCurrentTime(millisTime: Long)

        fun setTotalTime(millisTime: Long)

        fun switchDisplayMode(displayMode: DisplayMode)

        fun setTitleText(title: String)

        fun showDesktopShareUI()

        fun hideDesktopShareUI()

        /**
         * Overloaded so an error can come either as an Android string resource id or as ready
         * text.
         */
        fun showErrorMessage(@StringRes messageId: Int)

        fun showErrorMessage(message: String)

        var blackboardView: BlackboardContract.View

        var courseWareView: CourseWareContract.View
    }

    interface Presenter : BasePresenter, CourseWareContract.Presenter, BlackboardContract.Presenter {
        fun startReplay()

        fun resetReplayData()

        fun videoPrepareComplete()

        fun videoSeekComplete()

        fun videoPlayComplete()

        fun pauseReplay()

        fun seekReplay(progress: Float)

        fun seekLastPlayTime()

        var replayPlayInfoSource: ReplayPlayInfoSource

        fun setPlayerLooper(looper: Looper)
    }
}
