/*
 * Participant record whose fields all have defaults, so it builds without arguments; both roles
 * default to student.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Client(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val originalRole: String = "student",
    val currentRole: String = "student",
    var mute: Int = 0,
    val forbidden: Int = 0
) : Serializable {
}
