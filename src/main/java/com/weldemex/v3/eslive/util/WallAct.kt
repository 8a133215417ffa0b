package com.weldemex.v3.eslive.util

/**
 * 白板的交互信号
 */
object WallAct {
    // 课件
    const val CourseWare = "doc"
    // 黑板
    const val Blackboard = "bb"
}
