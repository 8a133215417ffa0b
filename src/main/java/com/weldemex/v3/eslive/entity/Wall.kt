/*
 * Tracks the current page and visible span of a paged wall, deriving that page's image URL.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Wall(val act: String, val no: String, val playType: String, val playData: WallPlayData, var page: Int, var pageTopPos: Float, var pageBottomPos: Float) : Serializable {

    val delta: Float get() {
        // Rounds to two decimals, e.g. top 0.1 and bottom 0.4567 give 35.67, rounded to 36, then
        // 0.36.
        return Math.round((pageBottomPos - pageTopPos) * 100) / 100f
    }

    val curImageUrl: String get() {
        // Throws if page is outside images.
        return "http://${playData.domain}/${playData.keyPrefix}${playData.images[page]}"
    }
}
