/*
 * Enum with four view manager kinds: DOC, LIVE, CHAT and AD.
 */
package com.weldemex.v3.eslive.util

/**
 *  视图管理器类型
 */
enum class ViewManagerType {
    DOC, LIVE, CHAT, AD
}
