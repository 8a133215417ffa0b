/*
 * Runs a background thread that holds queued events and hands the ones whose syncTime has reached
 * LiveStreamTimer.getTime() to listener, as one list wrapped in an Observable. Callers add events
 * with pushEvent or pushEvents. listener must be set before requestStart, because it is lateinit
 * and is read on the first release. A pause takes effect before the next scan, and requestStop
 * ends run through InterruptedException.
 */
package com.weldemex.v3.eslive.event

import android.util.Log
import com.weldemex.v3.eslive.data.LiveStreamTimer
import java.util.ArrayList
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import rx.Observable

class EventLooper : Thread() {
    private val TAG = "Signal Event Looper"

    lateinit var listener: (Observable<List<Event>>) -> Unit

    /**
     * This is the number of milliseconds slept after each scan. Events not yet due keep the queue
     * non-empty, so the loop polls at this rate instead of waiting on condition.
     */
    private val delay = 100L
    private val events: MutableList<Event>
    private val lock: ReentrantLock
    private val condition: Condition

    private val pauseLock = ReentrantLock()
    private var paused: Boolean = false
    private val pauseCondition: Condition

    init {

        this.events = ArrayList()
        this.lock = ReentrantLock()
        this.condition = lock.newCondition()

        this.pauseCondition = pauseLock.newCondition()

        setName("Signal Event Looper")
    }

    fun requestStart() {
        this.start()
    }

    fun requestPause() {
        pauseLock.lock()
        paused = true
        pauseLock.unlock()
    }

    fun requestResume() {
        pauseLock.lock()
        paused = false
        pauseCondition.signalAll()
        pauseLock.unlock()
    }

    fun requestStop() {
        // Clears the pause and wakes both waits before interrupting, so the loop does not stay
        // blocked in either await.
        requestResume()
        this.lock.lock()
        this.condition.signalAll()
        this.lock.unlock()
        interrupt()
    }

    override fun run() {
        try {
            while (true) {

                pauseLock.lock()
                try {
                    if (paused) {
                        pauseCondition.await()
                    }
                } finally {
                    pauseLock.unlock()
                }

                lock.lock()
                try {
                    // The loop waits only when nothing is queued, and each push signals to end
                    // that wait.
                    if (events.isEmpty()) {
                        condition.await()
                    }
                    val temp = ArrayList<Event>()
                    val iterator = events.iterator()
                    while (iterator.hasNext()) {
                        val event = iterator.next()
                        // With the timer at 5000, an event at syncTime 4800 is released now and
                        // one at 5200 stays queued for a later pass.
                        if (event.syncTime <= LiveStreamTimer.getTime()) {
                            temp.add(event)
                            iterator.remove()
                        }
                    }

                    if (temp.isNotEmpty()) {
                        // Runs while lock is held, so pushes from other threads block until
                        // listener returns.
                        listener(Observable.just<List<Event>>(temp))
                    }
                } finally {
                    lock.unlock()
                }
                Thread.sleep(delay)
            }
        } catch (e: InterruptedException) {
            Log.d(TAG, "信令事件循环结束")
        }

    }

    fun pushEvent(event: Event) {
        // Pushes and clears are dropped while the thread's interrupt flag is set.
        if (isInterrupted) {
            return
        }
        lock.lock()
        events.add(event)
        condition.signalAll()
        lock.unlock()
    }

    fun pushEvents(events: List<Event>) {
        if (isInterrupted) {
            return
        }
        lock.lock()
        this.events.addAll(events)
        if (this.events.size > 1) {
            // Only batch pushes sort the whole queue by timestamp. pushEvent appends in arrival
            // order, and release order follows queue order.
            this.events.sortBy { it.timestamp }
        }
        condition.signalAll()
        lock.unlock()
    }

    fun clear() {
        if (isInterrupted) {
            return
        }
        lock.lock()
        events.clear()
        lock.unlock()
    }
}
