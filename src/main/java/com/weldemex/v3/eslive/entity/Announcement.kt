/*
 * Serializable announcement with its content, persistent value and time.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Announcement(
    val content: String,
    val persistent: Int,
    val time: Long
) : Serializable {
}
