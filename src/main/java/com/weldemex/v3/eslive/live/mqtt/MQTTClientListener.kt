/*
 * Turns each MQTT client callback into a broadcast under EventReceiver.ACTION_NAME, limited to
 * this app by setPackage, for EventReceiver to decode. The ACTION extra names the kind; a connect
 * adds the RECONNECT flag, and an arrived message adds its topic and its payload as text. A lost
 * connection's cause and the delivery token are not passed on, and sendBroadcast returns at once,
 * so the client's callback thread does not wait for the receiver.
 */
package com.weldemex.v3.eslive.live.mqtt

import android.content.Context
import android.content.Intent
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttMessage

class MQTTClientListener(private val context: Context) {

    fun onConnectSuccess(reconnect: Boolean, serverUrl: String?) {
        Intent(EventReceiver.ACTION_NAME).let {
            it.putExtra(EventReceiver.ACTION, EventReceiver.ACTION_CONNECT)
            it.putExtra(EventReceiver.RECONNECT, reconnect)
            it.setPackage(context.packageName)
            context.sendBroadcast(it)
        }
    }

    fun onConnectionLost(cause: Throwable?) {
        Intent(EventReceiver.ACTION_NAME).let {
            it.putExtra(EventReceiver.ACTION, EventReceiver.ACTION_LOST)
            it.setPackage(context.packageName)
            context.sendBroadcast(it)
        }
    }

    fun onMessageArrived(topic: String, message: MqttMessage) {
        Intent(EventReceiver.ACTION_NAME).let {
            it.putExtra(EventReceiver.ACTION, EventReceiver.ACTION_ARRIVED)
            it.putExtra(EventReceiver.TOPIC, topic)
            it.putExtra(EventReceiver.MESSAGE, message.toString())
            it.setPackage(context.packageName)
            context.sendBroadcast(it)
        }
    }

    fun onDeliveryComplete(token: IMqttDeliveryToken?) {
        Intent(EventReceiver.ACTION_NAME).let {
            it.putExtra(EventReceiver.ACTION, EventReceiver.ACTION_DELIVERED)
            it.setPackage(context.packageName)
            context.sendBroadcast(it)
        }
    }
}
