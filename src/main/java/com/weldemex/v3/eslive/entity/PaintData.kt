/*
 * Holds one drawing operation taken from a live event. The event's timestamp, sync time and op
 * become the outer fields. The event's data payload is parsed from JSON into the nested Body.
 */
package com.weldemex.v3.eslive.entity

import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.event.Event
import java.io.Serializable

data class PaintData(
    val time: Long,
    val syncTime: Long,
    val type: String,
    val body: Body
) : Serializable {

    data class Body(
        val act: String,
        val color: Long,
        val externs: String,
        val lineType: Int,
        val no: String,
        val page: Int,
        val pageTopPos: Float,
        val pageBottomPos: Float,
        val points: Array<Float>,
        val shapeType: Int,
        val thick: Float,
        val time: Long
    ) : Serializable {

    }

    companion object {

        fun fromPaintEvent(event: Event): PaintData {
            // The payload is turned into a string and parsed by GsonUtil into Body, so the
            // payload's JSON field names are expected to match Body's property names.
            val body: Body = GsonUtil.parseJson(event.data.toString(), Body::class.java)
            return PaintData(
                event.timestamp,
                event.syncTime,
                event.op,
                body,
            )
        }
    }
}
