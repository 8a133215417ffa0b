/*
 * Bound Android service that owns a single Paho MqttClient. connect() builds the options and
 * client on first use, connects, publishes the token as JSON to the upload system topic and waits
 * for it, then subscribes to the given topics. publish() sends QoS 1 messages on the same client,
 * and client events go to MqttCallbackHandler. Callers reach the service through
 * MqttServiceBinder, and onDestroy disconnects and closes the client.
 */
package com.weldemex.eslive.athena.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class MqttService extends Service {
    private IBinder mMqttServiceBinder = new MqttServiceBinder();
    private MqttConnectOptions mOptions;
    private MqttClient mMqttClient;
    private MqttCallbackHandler mMqttCallbackHandler;
    private static final String TOKEN_INVALID_NOTE = "$SYS/tokenInvalidNotice";
    private static final String TOKEN_EXPIRE_NOTICE = "$SYS/tokenExpireNotice";
    private static final String TOKEN_UPLOAD = "$SYS/uploadToken";

    public MqttService(){

    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    /**
     * The options, client and handler are created only while still null, so a later call reuses
     * the first broker and client id. Any exception is printed and ends the call, which skips the
     * token upload or the subscription after the failing step.
     */
    public void connect(String broker, String clientId, String token, String[] topics) {
        try {
            if (mOptions == null){
                mOptions = new MqttConnectOptions();
                mOptions.setServerURIs(new String[]{broker});
                mOptions.setCleanSession(true);
                mOptions.setKeepAliveInterval(60);
                // Automatic reconnect with a 60 s keep-alive; reconnects are reported through the
                // handler's connectComplete with reconnect set to true.
                mOptions.setAutomaticReconnect(true);
            }
            if (mMqttClient == null){
                mMqttClient = new MqttClient(broker, clientId, new MemoryPersistence());
            }
            if (mMqttCallbackHandler == null){
                mMqttCallbackHandler = new MqttCallbackHandler(this);
            }
            mMqttClient.setCallback(mMqttCallbackHandler);
            mMqttClient.connect(mOptions);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("type", "RW");
            MqttMessage message = new MqttMessage(jsonObject.toString().getBytes());
            message.setQos(1);
            // Blocks until the QoS 1 token message is acknowledged, and only then subscribes.
            mMqttClient.getTopic(TOKEN_UPLOAD).publish(message).waitForCompletion();
            // A new int array is all zeros, so every topic is subscribed at QoS 0.
            int[] qos = new int[topics.length];
            mMqttClient.subscribe(topics, qos);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the client made in connect(); if called before it, the null client throws, and the
     * exception is printed and swallowed.
     */
    public void publish(String topic, String message){
        try {
            MqttMessage mqttMessage = new MqttMessage(message.getBytes());
            mqttMessage.setQos(1);
            mMqttClient.publish(topic, mqttMessage);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != mMqttClient){
                if (mMqttClient.isConnected()){
                    mMqttClient.disconnect();
                }
                mMqttClient.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class MqttServiceBinder extends Binder{
        public MqttService getService(){
            return MqttService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMqttServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }
}
