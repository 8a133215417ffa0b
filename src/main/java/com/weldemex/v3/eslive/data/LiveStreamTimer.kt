/*
 * Holds one process-wide stream clock: updateTime stores a position, a stopped flag and when it
 * was stored, and getTime extrapolates from that snapshot.
 */
package com.weldemex.v3.eslive.data

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

object LiveStreamTimer {

    @Volatile
    private var timeHolder: AtomicLong = AtomicLong(0)

    @Volatile
    private var updateTimeHolder: AtomicLong = AtomicLong(System.currentTimeMillis())

    @Volatile
    private var stopHolder: AtomicBoolean = AtomicBoolean(true)

    // While running, the stream time advances with the wall clock since the last update
    @Synchronized
    fun getTime() = if (stopHolder.get()) timeHolder.get() else timeHolder.get() + System.currentTimeMillis() - updateTimeHolder.get()

    @Synchronized
    fun updateTime(time: Long, stop: Boolean) {
        timeHolder.set(time)
        stopHolder.set(stop)
        // Stamped last so elapsed time counts from this update; e.g. 5000 set running, getTime 300
        // ms later gives 5300.
        updateTimeHolder.set(System.currentTimeMillis())
    }

}
