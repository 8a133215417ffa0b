/*
 * Keys for view actions such as danmaku, toasts, announcements and desktop sharing, plus one
 * integer constant.
 */
package com.weldemex.v3.eslive.event

/**
 * video_toast: 视频区域toast
 * chat_danmaku: 聊天区域弹幕
 */
object ViewManagerEvent {
    const val CHAT_DANMAKU = "chat_danmaku"
    const val TOAST = "video_toast"
    const val SHOW_LAST_ANNOUNCEMENT = "SHOW_LAST_ANNOUNCEMENT"
    const val TRIGGER_EVENT = 2
    const val DESKTOP_SHARE_START = "desktop_share_start"
    const val DESKTOP_SHARE_END = "desktop_share_end"
}
