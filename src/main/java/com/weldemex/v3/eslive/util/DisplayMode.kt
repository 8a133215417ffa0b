package com.weldemex.v3.eslive.util

/**
 * 文档和视频的展示模式
 * DOC_MODE 视频在下的文档模式，上下两个view
 * VIDEO_MODE 视频在上的视频模式，文档在全屏的画面中间显示
 */
enum class DisplayMode {
    DOC_MODE, VIDEO_MODE
}
