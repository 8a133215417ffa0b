/*
 * Immutable, Serializable record of timestamps and a halt value that LogService.reportStreamHalt
 * sends in arrays.
 */
package com.weldemex.v3.eslive.log

import java.io.Serializable

data class StreamHalt(
    val currentPts: Long,
    val currentTime: Long,
    val frontPts: Long,
    val frontTime: Long,
    val halt: Long
) : Serializable
