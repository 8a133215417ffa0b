/*
 * Says where wall pages are stored, with keyPrefix read from the JSON key key_prefix.
 */
package com.weldemex.v3.eslive.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WallPlayData(
        val domain: String,
        @SerializedName("key_prefix") val keyPrefix: String,
        val thumbs: Array<String>,
        val images: Array<String>
) : Serializable
