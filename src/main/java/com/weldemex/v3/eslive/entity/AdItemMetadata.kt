/*
 * Serializable holder for an ad item's single url argument.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class AdItemMetadata(
    val url: String
) : Serializable {
}
