package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Wall(val act: String, val no: String, val playType: String, val playData: WallPlayData, var page: Int, var pageTopPos: Float, var pageBottomPos: Float) : Serializable {

    fun getDelta(): Float {
        return Math.round((pageBottomPos - pageTopPos) * 100) / 100f
    }

    fun getCurImageUrl(): String {
        return "http://${playData.domain}/${playData.keyPrefix}${playData.images[page]}"
    }
}
