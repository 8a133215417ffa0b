/*
 * Turns Paho client callbacks into broadcasts kept within the app's own package, all with one
 * shared action string. An integer extra "action" tells the receiver which event occurred: 0 is
 * connection lost, 1 is message arrived (with topic and text), 2 is connect complete (with the
 * reconnect flag) and 3 is delivery complete.
 */
package com.weldemex.eslive.athena.service;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackHandler implements MqttCallbackExtended {
    private Context mContext;

    public MqttCallbackHandler(Context context){
        this.mContext = context;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        Intent intent = new Intent("com.weldemex.eslive.athena.receiver.MqttReceiver");
        // setPackage keeps the broadcast inside this application, so only its own receivers get
        // it.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("reconnect", reconnect);
        intent.putExtra("action", 2);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void connectionLost(Throwable cause) {
        Intent intent = new Intent("com.weldemex.eslive.athena.receiver.MqttReceiver");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("action", 0);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Intent intent = new Intent("com.weldemex.eslive.athena.receiver.MqttReceiver");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("action", 1);
        intent.putExtra("topic", topic);
        // The payload is sent on as a string, not as raw bytes.
        intent.putExtra("message", message.toString());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Intent intent = new Intent("com.weldemex.eslive.athena.receiver.MqttReceiver");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("action", 3);
        mContext.sendBroadcast(intent);
    }
}
