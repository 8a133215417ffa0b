/*
 * Serializable settings for the messaging connection: server, ports, send and receive topics, and
 * credentials. Port defaults are the standard MQTT ports 1883 and 8883, with 80 and 443 for
 * websockets.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class IM(
        val protocol: String,
        val server: String,
        val port: Int = 1883,
        val sslPort: Int = 8883,
        val websocketPort: Int = 80,
        val websocketSslPort: Int = 443,
        var groupId: String? = null,
        val vipSendTopic: String,
        val vipRecvTopics: Array<String> = arrayOf(),
        val normalSendTopic: String,
        val normalRecvTopics: Array<String> = arrayOf(),
        val connectId: String,
        val authToken: String
): Serializable
