/*
 * Stores and reads each replay's resume position in SharedPreferences, keyed by the replay number
 * plus a fixed suffix.
 */
package com.weldemex.v3.eslive.replay.data

import android.content.SharedPreferences

class ReplayPlayInfoSource(private val sharedPreferences: SharedPreferences){
    /**
     * The inner apply is Kotlin's scope function on the editor, and the outer apply() writes
     * asynchronously.
     */
    fun save(no: String,  replayPlayInfo: ReplayPlayInfo) {
        sharedPreferences.edit().apply {
            putLong(no+"_resume_time",replayPlayInfo.resumeTime)
        }.apply()
   }

    /**
     * Returns resumeTime 0 when nothing was stored for this number.
     */
    fun get(no: String): ReplayPlayInfo {
        return ReplayPlayInfo(sharedPreferences.getLong(no+"_resume_time", 0))
    }
}
