/*
 * Predicate matching wall.goto or wall.opened events at or before the sync time whose data's act
 * is doc.
 */
package com.weldemex.v3.eslive.replay

import com.weldemex.v3.eslive.event.Event

internal class DocWallEventFilter(private val syncTime: Long): (Event) -> Boolean {
    override fun invoke(event: Event): Boolean =
            (event.op == "wall.goto" || event.op == "wall.opened") && event.syncTime <= syncTime
                    && event.data.asJsonObject.get("act").asString == "doc"
}
