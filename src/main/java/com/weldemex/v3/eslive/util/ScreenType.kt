/*
 * String keys naming the kinds of on-screen widget: player, document, blackboard, share and
 * camera.
 */
package com.weldemex.v3.eslive.util

/**
 * 全局的widget类型
 */
object ScreenType {
    const val PLAYER = "player"
    const val DOCUMENT = "document"
    const val BLACKBOARD = "blackboard"
    const val SHARE = "share"   // 投屏
    const val CAMERA = "camera"
}
