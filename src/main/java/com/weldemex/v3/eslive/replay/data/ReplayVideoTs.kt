package com.weldemex.v3.eslive.replay.data

/**
 * 录播回放TS信息
 *
 * @property duration 视频时长，单位秒[s]
 * @property num      TS文件数量
 */
data class ReplayVideoTs(val duration: Int, val num: Int)
