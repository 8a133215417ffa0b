/*
 * Holds one live stream's push, play and HLS endpoints with its metadata. Only videoStatus and
 * audioStatus can be reassigned, and the class is Serializable.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class LiveStream(
    val pushUrl: String,
    val pushStream: String,
    val playUrl: String,
    val playStream: String,
    val hlsUrl: String,
    val exHlsUrl: String,
    val streamNo: String,
    val provider: String,
    val createTime: Long,
    val useFor: String,
    var videoStatus: Boolean,
    var audioStatus: Boolean,
    val time: Long
) : Serializable
