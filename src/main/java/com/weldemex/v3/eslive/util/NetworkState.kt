/*
 * Two-valued connection state, connected or disconnected, with nothing in between.
 */
package com.weldemex.v3.eslive.util

/**
 * 网络链接的状态
 */
enum class NetworkState {
    CONNECTED, DISCONNECTED
}
