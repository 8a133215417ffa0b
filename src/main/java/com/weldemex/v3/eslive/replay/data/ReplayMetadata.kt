/*
 * Serializable description of a recorded session: identifiers, subject and description text,
 * scheduled and real start and end times, documents keyed by string, video tracks as
 * ReplayMetaVideo values, and arrays of signal and chat strings.
 */
package com.weldemex.v3.eslive.replay.data

import com.weldemex.v3.eslive.entity.Wall

import java.io.Serializable

/**
 * As a data class with array fields, equals and hashCode compare signals and chats by reference,
 * not by content.
 */
data class ReplayMetadata(val version: String,
                          val no: String,
                          val type: String,
                          val subject: String,
                          val description: String,
                          val startTime: Long,
                          val endTime: Long,
                          val realStartTime: Long,
                          val realEndTime: Long,
                          val documents: Map<String, Wall>,
                          val videos: Map<String, ReplayMetaVideo>,
                          val signals: Array<String>,
                          val chats: Array<String>) : Serializable
