/*
 * Serializable ad settings: a mode, a pause value and the items.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Ad(
    var mode: String,
    var pause: Int,
    var items: Array<AdItem>
) : Serializable {
}
