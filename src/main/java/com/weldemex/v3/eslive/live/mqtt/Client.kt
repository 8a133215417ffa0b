/*
 * Broker connection contract EventService drives: connection, login and logout, VIP and normal
 * sends, close.
 */
package com.weldemex.v3.eslive.live.mqtt

import com.weldemex.v3.eslive.event.Event

interface Client {

    fun connect()

    fun disconnect()

    fun login(event: Event)

    fun logout(event: Event)

    fun sendVip(event: Event)

    fun sendNormal(event: Event)

    fun close()

}
