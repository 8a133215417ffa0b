/*
 * Predicate matching room.changeScreen events at or before the given sync time.
 */
package com.weldemex.v3.eslive.replay

import com.weldemex.v3.eslive.event.Event

internal class ChangeScreenEventFilter(private val syncTime: Long): (Event) -> Boolean {
    override fun invoke(event: Event): Boolean =
            event.op == "room.changeScreen" && event.syncTime <= syncTime
}
