/*
 * Relays MQTT connection events, delivered as broadcasts, to the live view: the int extra under
 * ACTION picks the case, and the message, topic and reconnect extras supply its arguments.
 */
package com.weldemex.eslive.athena.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldemex.eslive.athena.contract.LiveViewContract;

public class MqttReceiver extends BroadcastReceiver {

    public static final String      ACTION_NAME = "com.weldemex.eslive.athena.receiver.MqttReceiver";

    public static final String      MESSAGE = "message";
    public static final String      TOPIC = "topic";

    public static final String      ACTION = "action";
    public static final String      RECONNECT = "reconnect";

    public static final int         NONE = -1;
    public static final int         LOST = 0;
    public static final int         ARRIVED = 1;
    public static final int         CONNECT = 2;
    public static final int         DELIVERED = 3;

    private LiveViewContract.View   mView;

    public MqttReceiver() { }

    public MqttReceiver(LiveViewContract.View view) {
        mView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ACTION extra gives NONE, which matches no case, like DELIVERED or any other
        // value, so the broadcast is ignored.
        int action  = intent.getIntExtra(ACTION,NONE);
        String message = intent.getStringExtra(MESSAGE);
        String topic = intent.getStringExtra(TOPIC);
        // Every handled case calls the view, so these broadcasts need a receiver built with the
        // view-taking constructor.
        switch (action) {
            case LOST:
                mView.connectionLost();
                break;
            case ARRIVED:
                mView.receiveImMessage(topic,message);
                break;
            case CONNECT:
                // Read only for CONNECT; when the extra is absent it counts as a first connection
                // (false).
                boolean reconnect = intent.getBooleanExtra(RECONNECT,false);
                mView.connectComplete(reconnect);

        }
    }
}
