/*
 * Connects the live room to its MQTT broker through Paho and implements Client. connect opens a
 * blocking connection, publishes the IM auth token on a system topic, then subscribes to every VIP
 * and normal receive topic from LiveRoomEnv.connectParams. login and logout go out on the VIP send
 * topic, chat and pings on the normal one. Paho's callbacks pass through MQTTCallbackHandler to
 * the listener from setListener, which has to be set before connect for the first connect event to
 * reach it.
 */
package com.weldemex.v3.eslive.live.mqtt

import android.util.Log
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.util.Timer
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttTopic
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject

/**
 * mqtt 客户端
 * */
class MQTTClient(private val url: String, private val port: Int, private val clientId: String) : Client {

    private val TAG = "MQTTClient"
    /**
     * System topics: the token goes out on the first, and messageArrived keeps the two notices
     * from the listener.
     */
    private val TOKEN_UPLOAD = "\$SYS/uploadToken"
    private val TOKEN_EXPIRE_NOTICE = "\$SYS/tokenExpireNotice"
    private val TOKEN_INVALID_NOTE = "\$SYS/tokenInvalidNotice"

    private var mMqttClient: MqttClient? = null
    private var mConnectOption = MqttConnectOptions()
    private var mListener: MQTTClientListener? = null

    private val mMqttCallback = MQTTCallbackHandler()

    /**
     * Sends a ping event on the normal topic; login starts this timer and disconnect stops it.
     */
    private var pingTimer = Timer("ping timer", Runnable {
        sendNormal(Event(LiveRoomEnv.currentTimeBasedOnServerTime, 0L, "ping",
                LiveRoomEnv.connectParams.clientId))
    })

    init {
        mConnectOption.apply {
            isCleanSession = true
            // Paho counts the keep-alive in seconds; automatic reconnect makes connectComplete
            // fire again with reconnect true, which ends in a new login.
            keepAliveInterval = 5
            isAutomaticReconnect = true
        }
    }

    /**
     * 设置mqtt客户端监听器
     * */
    fun setListener(listener: MQTTClientListener) {
        mListener = listener
    }

    override fun connect() {
        mConnectOption.setServerURIs(arrayOf("tcp://$url:$port"))
        mMqttClient = MqttClient("tcp://$url:$port", clientId, MemoryPersistence()).apply {
            setCallback(mMqttCallback)
            try {
                // On failure the apply block never returns, so mMqttClient keeps its old value and
                // the exception reaches the binder's caller.
                connect(mConnectOption)
            } catch (e: MqttException) {
                Log.e(TAG, Log.getStackTraceString(e))
                throw e
            }
            val payload = JSONObject().apply {
                put("token", LiveRoomEnv.connectParams.im.authToken)
                put("type", "RW")
            }
            // QoS 1 and waitForCompletion block until the broker acknowledges the token, before
            // any topic is subscribed.
            getTopic(TOKEN_UPLOAD).publish(MqttMessage(payload.toString().toByteArray()).apply {
                qos = 1
            }).waitForCompletion()

            val topics = mutableListOf<String>().apply {
                addAll(LiveRoomEnv.connectParams.im.vipRecvTopics)
                addAll(LiveRoomEnv.connectParams.im.normalRecvTopics)
            }

            // One QoS 0 entry per topic, in the same order as topics.
            val qos = IntArray(topics.size).apply {
                forEachIndexed(action = { index, _ ->
                    this[index] = 0
                })
            }

            subscribe(topics.toTypedArray(), qos)
        }
    }

    override fun disconnect() {
        // The client is disconnected only when connected; the ping timer stops in either case.
        if (mMqttClient != null && mMqttClient?.isConnected == true) {
            mMqttClient?.disconnect()
        }
        pingTimer.stop()
    }

    override fun login(event: Event) {
        sendVip(event)
        pingTimer.start(5000, 60000)
    }

    override fun logout(event: Event) {
        sendVip(event)
    }

    override fun sendVip(event: Event) {
        send(event, mMqttClient?.getTopic(LiveRoomEnv.connectParams.im.vipSendTopic))
    }

    override fun sendNormal(event: Event) {
        send(event, mMqttClient?.getTopic(LiveRoomEnv.connectParams.im.normalSendTopic))
    }

    private fun send(event: Event, topic: MqttTopic?) {
        try {
            // With no client the topic is null and nothing is sent; a failed publish is only
            // logged.
            topic?.publish(MqttMessage(event.toString().toByteArray()))
        } catch (e: MqttException) {
            Log.e(TAG, e.message)
        }
    }

    override fun close() {
        mMqttClient?.close()
    }

    private inner class MQTTCallbackHandler : MqttCallbackExtended {

        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            mListener?.onConnectSuccess(reconnect, serverURI)
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            when (topic) {
                TOKEN_INVALID_NOTE -> Log.d(TAG, "mqtt token is valid")
                TOKEN_EXPIRE_NOTICE -> Log.d(TAG, "mqtt token expire notice")
                else -> mListener?.onMessageArrived(topic, message)
            }
        }

        override fun connectionLost(cause: Throwable?) {
            mListener?.onConnectionLost(cause)
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            mListener?.onDeliveryComplete(token)
        }
    }

}
