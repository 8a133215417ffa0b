/*
 * Pairs a blackboard view, which owns an ImageView and draws paint bodies onto it, with a
 * presenter that exposes the current list of bodies so the view can redraw them all after its
 * surface is rebuilt.
 */
package com.weldemex.v3.eslive.blackboard

import android.content.Context
import android.widget.ImageView

import com.weldemex.v3.eslive.BasePresenter
import com.weldemex.v3.eslive.BaseView
import com.weldemex.v3.eslive.entity.PaintData

interface BlackboardContract {

    interface View : BaseView<Presenter> {
        val context: Context

        var imageView: ImageView

        fun onCreate()

        fun drawBlackboard(body: PaintData.Body)

        fun drawBlackboard(bodies: List<PaintData.Body>?)

        fun hide()

        fun show()

        fun clearBlackboard()

        fun requestLayout()

    }

    interface Presenter : BasePresenter {
        val blackboardPaintBodies: List<PaintData.Body>?
    }

}
