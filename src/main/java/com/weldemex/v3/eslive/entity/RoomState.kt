/*
 * Holds a room's live state, defaulting to not started, unmuted, camera primary and document
 * secondary.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

/**
 * Nested streams, board, player and document stay null until set, so readers must null-check them.
 */
data class RoomState(
        var status: String = "unstart",
        var realStartTime: Long = 0,
        var realEndTIme: Long = 0,
        var mute: Int = 0,
        var primaryScreen: String = "camera",
        var secondaryScreen: String = "document",
        var streams: Streams? = null,
        var blackboard: Wall? = null,
        var player: Ad? = null,
        var document: Wall? = null
) : Serializable
