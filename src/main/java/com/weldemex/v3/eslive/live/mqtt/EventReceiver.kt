/*
 * Decodes the broadcasts that MQTTClientListener sends under ACTION_NAME and hands them to a
 * subclass's callbacks. The int under ACTION picks the case: a connect calls onReconnected or
 * onConnected as its RECONNECT flag says, a lost connection calls onDisconnected, and an arrived
 * message passes its topic and its text, parsed by Event.fromString, to onEventReceived. Delivery
 * notices and any other value match no branch, and a null intent is ignored.
 */
package com.weldemex.v3.eslive.live.mqtt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldemex.v3.eslive.event.Event

/**
 * mqtt 事件广播接收者
 * */
abstract class EventReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION = "action"
        const val ACTION_NONE = -1
        const val ACTION_LOST = 0
        const val ACTION_ARRIVED = 1
        const val ACTION_CONNECT = 2
        const val ACTION_DELIVERED = 3

        const val TOPIC = "topic"
        const val MESSAGE = "message"
        const val RECONNECT = "reconnect"

        const val ACTION_NAME = "com.weldemex.eslive.athena.receiver.MqttReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            when (intent.extras[ACTION]) {
                ACTION_CONNECT -> {
                    if (intent.extras.getBoolean(RECONNECT)) {
                        onReconnected()
                    } else {
                        onConnected()
                    }
                }
                ACTION_LOST -> {
                    onDisconnected()
                }
                ACTION_ARRIVED -> {
                    onEventReceived(intent.extras.getString(TOPIC),
                            Event.fromString(intent.extras.getString(MESSAGE)))
                }
            }
        }
    }

    abstract fun onConnected()

    abstract fun onDisconnected()

    abstract fun onReconnected()

    abstract fun onEventReceived(topic: String, event: Event)
}
