/*
 * Bound service that holds at most one MQTT Client and exposes it through EventServiceBinder. The
 * client is only made by the binder's connect, with an MQTTClientListener built on this service as
 * its listener, so its callbacks come back as broadcasts. Every other binder call delegates
 * through ?. and does nothing before connect. Destroying the service disconnects and closes the
 * client.
 */
package com.weldemex.v3.eslive.live.mqtt

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.weldemex.v3.eslive.event.Event

class EventService : Service() {

    private val mEventBinder = EventServiceBinder()
    private var mClient: Client? = null
    private val mMQTTClientListener = MQTTClientListener(this)

    override fun onBind(intent: Intent): IBinder? {
        return mEventBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        mClient?.disconnect()
        mClient?.close()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    inner class EventServiceBinder : Binder() {
        fun connect(url: String, port: Int, clientId: String) {
            // A second connect keeps the first client and its connection.
            if (mClient == null) {
                mClient = MQTTClient(url, port, clientId).apply {
                    setListener(mMQTTClientListener)
                    connect()
                }
            }
        }

        fun reconnect() {
            mClient?.disconnect()
            mClient?.close()
            mClient?.connect()
        }

        fun close() = mClient?.close()

        fun sendChat(event: Event) = mClient?.sendNormal(event)

        fun send(event: Event) = mClient?.sendVip(event)

        fun login(event: Event) = mClient?.login(event)

        fun logout(event: Event) = mClient?.logout(event)

        fun disconnect() = mClient?.disconnect()
    }

}
