/*
 * Defines the view and presenter pair for the courseware board. The view loads a page image,
 * scrolls it to page positions and draws paint bodies over it. The presenter supplies the current
 * page top and bottom positions, the stored paint bodies and the screen type, which CourseWareView
 * reads when it sizes, scrolls and redraws.
 */
package com.weldemex.v3.eslive.courseware

import android.content.Context
import android.widget.ImageView

import com.weldemex.v3.eslive.BasePresenter
import com.weldemex.v3.eslive.BaseView
import com.weldemex.v3.eslive.entity.PaintData

interface CourseWareContract {
    interface View : BaseView<Presenter> {
        var docPlayer: ImageView
        val context: Context

        /**
         * 打开课件
         */
        fun openCourseWare(url: String, pageTopPos: Float, pageBottomPos: Float)

        /**
         * 绘制课件
         */
        fun drawCourseWare(body: PaintData.Body)

        /**
         * 绘制课件
         */
        fun drawCourseWare(bodies: List<PaintData.Body>?)

        /**
         * 清除课件画笔
         */
        fun clearCourseWare()

        /**
         * 初始化课件画布
         */
        fun onCreate()

        /**
         * 调整课件布局
         */
        fun requestLayout()

        /**
         * 滚动课件
         *
         * @param pageBottomPos 目标显示的底部位置
         */
        fun slideCourseWare(pageBottomPos: Float)

        /**
         * 隐藏课件
         */
        fun hide()

        /**
         * 展示课件
         */
        fun show()

        /**
         * 重置课件状态
         */
        fun reset()
    }

    /**
     * If the top or bottom position is null, CourseWareView.requestLayout does nothing. The bottom
     * position is also the scroll target after layout changes, and a screenType of "camera"
     * switches the container size to the sub-view dimensions.
     */
    interface Presenter : BasePresenter {
        val courseWareTopPos: Float?
        val courseWareBottomPos: Float?
        val courseWarePaintBodies: List<PaintData.Body>?

        val screenType: String

    }
}
