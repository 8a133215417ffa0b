package com.weldemex.v3.eslive.util

/**
 * 课堂状态
 */
object RoomStatus {
    const val UN_START = "unstart"      // 未开始
    const val LIVE = "live"     //  开课
    const val CLOSED = "closed" // 课程已关闭
    const val PAUSE = "pause"   // 课程已暂停
}
