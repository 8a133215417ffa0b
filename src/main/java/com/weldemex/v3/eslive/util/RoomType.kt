package com.weldemex.v3.eslive.util

/**
 * Room type
 */
enum class RoomType {

    NORMAL, QING
}
