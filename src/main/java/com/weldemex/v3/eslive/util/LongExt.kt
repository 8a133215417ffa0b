/*
 * Formats a count of seconds as minutes:seconds, e.g. 125 becomes "02:05".
 */
package com.weldemex.v3.eslive.util

import java.util.Locale

/**
 * 将一个秒数转换成字符串格式
 */
fun Long.timeStringFormat(): String {
    val minute = this / 60
    val second = this % 60
    return String.format(Locale.US, "%02d:%02d", minute, second)
}
