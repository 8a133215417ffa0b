/*
 * Immutable value holding one parsed HLS playlist's segment list, timing and stream flags.
 */
package com.weldemex.v3.eslive.replay.data

data class ReplayM3u8Info(val totalTime: Long, val url: String, val streamNo: String, val isRepairPush: Boolean, val useFor: String, val tsList: List<ReplayVideoTs>, val syncTime: Long)
