/*
 * Serializable pair of an error code and its message text.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class ErrorMessage(
        val code: String,
        val message: String
) : Serializable
