/*
 * Mutable holder for the position from which a replay resumes.
 */
package com.weldemex.v3.eslive.replay.data

data class ReplayPlayInfo(var resumeTime:Long)
