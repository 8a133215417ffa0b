package com.weldemex.v3.eslive.entity

import java.io.Serializable

/**
 * 直播间信息
 *
 */
data class Room(
    val no: String,
    val type: String,
    val subject: String,
    val description: String,
    val startTime: Long = 0,
    val endTime: Long = 0,
) : Serializable
