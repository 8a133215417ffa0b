package com.weldemex.v3.eslive.replay.data

/**
 * 录播回放视频实体
 *
 * @property url 视频播放地址
 * @property useFor 适用的清晰度
 * @property streamNo 视频源ID
 * @property m3u8Index 默认播放顺序,从0开始
 */
data class ReplayVideo(val url: String, val useFor: String, val streamNo: String, val m3u8Index: Int)
