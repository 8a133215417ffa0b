/*
 * Models one signal line of the form 3|0|senderId|timestamp|syncTime|op|data, where data is JSON.
 * fromString reads what toString writes, and falls back to zero times or an empty JSON object when
 * a field will not parse, so a malformed line yields an event rather than an exception.
 */
package com.weldemex.v3.eslive.event

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

data class Event(var timestamp: Long, var syncTime: Long = 0, var op: String, var senderId: String, var data: JsonElement = JsonObject()) {

    companion object {
        const val MESSAGE_SEPARATOR = "|"
        const val TAG = "Event"

        @JvmStatic
        fun fromString(message: String): Event {
            val event = Event(0, 0, "", "")
            // a line without all seven fields stays an event of no op, which nothing handles
            if (message.split(MESSAGE_SEPARATOR, limit = 7).size < 7) return event
            // Skip the fixed "3|0|" header, then read senderId|timestamp|syncTime|op|data
            var start = message.indexOf(MESSAGE_SEPARATOR, message.indexOf(MESSAGE_SEPARATOR, 0) + 1) + 1
            var end = message.indexOf(MESSAGE_SEPARATOR, start)
            event.senderId = message.substring(start, end)
            start = end + 1
            end = message.indexOf(MESSAGE_SEPARATOR, start)

            try {
                // A non-numeric field such as abc leaves the time at 0 here, and the same happens
                // for syncTime below.
                event.timestamp = java.lang.Long.parseLong(message.substring(start, end))
            } catch (e: NumberFormatException) {
                event.timestamp = 0
            }

            start = end + 1
            end = message.indexOf(MESSAGE_SEPARATOR, start)
            try {
                event.syncTime = java.lang.Long.parseLong(message.substring(start, end))
            } catch (e: NumberFormatException) {
                event.syncTime = 0
            }

            start = end + 1
            end = message.indexOf(MESSAGE_SEPARATOR, start)
            event.op = message.substring(start, end)
            try {
                val json = JsonParser()
                // Data is everything after the op separator, so separators inside the JSON stay
                // part of the payload.
                event.data = json.parse(message.substring(end + 1))
            } catch (e: JsonSyntaxException) {
                Log.d(TAG, "parse json error")
                event.data = JsonObject()
            }
            return event
        }
    }

    override fun toString(): String {
        // The header and field order must match fromString, which skips the first two fields and
        // reads the rest by position.
        return "3|0|$senderId|$timestamp|$syncTime|$op|$data"
    }
}
