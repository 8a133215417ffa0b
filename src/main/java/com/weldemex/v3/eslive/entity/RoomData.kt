/*
 * Pairs a room's state with its client details in one serializable value.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class RoomData(
    val state: RoomState,
    val client: Client
) : Serializable
