/*
 * Runs the Runnable repeatedly on a named java.util.Timer's background thread and holds at most
 * one timer, since start replaces any running one; stop cancels it and isRunning reports whether
 * one is held.
 */
package com.weldemex.v3.eslive.util

import java.util.TimerTask

/**
 * 定时器工具类
 *
 */
class Timer(private val name: String, private val runnable: Runnable) {
    private var timer: java.util.Timer? = null

    /**
     * 开始定时器 毫秒为单位
     */
    fun start(delay: Long, period: Long) {
        if (timer != null) {
            stop()
        }
        timer = java.util.Timer(name)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runnable.run()
            }
        }, delay, period)
    }

    fun isRunning() = timer != null

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
