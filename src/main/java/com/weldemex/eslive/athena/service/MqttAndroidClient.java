/*
 * Wraps binding to MqttService: a Builder collects context, broker, token, client id and two
 * topics, and connect() binds the service. Once the binder arrives, the connection callback passes
 * the broker settings and both topics to the service's connect. The send methods publish through
 * the bound service and do nothing until the binding has delivered it. close() unbinds and clears
 * both flags, so a later connect() triggers a fresh service connect.
 */
package com.weldemex.eslive.athena.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MqttAndroidClient {

    private Context mContext;
    private String mBroker;
    private String mToken;
    private String mClientId;
    private String mChatTopic;
    private String mSignalTopic;

    /**
     * Built once in the constructor, with the chat topic first and the signal topic second; a
     * topic that was never set stays a null entry.
     */
    private String[] mTopics;
    private MqttService mMqttService;
    private MyServiceConnection mServiceConnection = new MyServiceConnection();
    /**
     * Set when onServiceConnected has run doConnect for the current binding, so a repeated
     * callback does not connect twice; cleared by onServiceDisconnected and by close().
     */
    private boolean isBindedService;
    /**
     * Result of bindService; close() only unbinds when this is true, so calling close() twice, or
     * before connect(), does nothing.
     */
    private boolean isBindRequested;

    private MqttAndroidClient(Builder builder){
        this.mContext = builder.mContext;
        this.mBroker = builder.mBroker;
        this.mToken = builder.mToken;
        this.mClientId = builder.mClientId;
        this.mChatTopic = builder.mChatTopic;
        this.mSignalTopic = builder.mSignalTopic;
        this.mTopics = new String[]{mChatTopic, mSignalTopic};
    }

    public static Builder Builder(){
        return new Builder();
    }

    /**
     * Binding is asynchronous: the MQTT connect happens later, in
     * MyServiceConnection.onServiceConnected, not here. Exceptions from bindService are printed
     * and swallowed.
     */
    public void connect(){
        try {
            Intent intent = new Intent(mContext, MqttService.class);
            // Limits the bind intent to a fixed package name, in addition to the explicit
            // component.
            intent.setPackage("com.weldemex.kuozhi");
            isBindRequested = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendMessage(String message) {
        if(null != mMqttService) {
            mMqttService.publish(mChatTopic, message);
        }
    }

    /**
     * Publishes to the chat topic exactly as sendMessage does; offline() does the same.
     */
    public void online(String message) {
        if(null != mMqttService) {
            mMqttService.publish(mChatTopic, message);
        }
    }

    public void offline(String message) {
        if(null != mMqttService) {
            mMqttService.publish(mChatTopic, message);
        }
    }

    public void close() {
        try {
            if(isBindRequested) {
                isBindRequested = false;
                isBindedService = false;
                mContext.unbindService(mServiceConnection);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called only from onServiceConnected, after mMqttService has been set.
     */
    private void doConnect(){
        mMqttService.connect(mBroker, mClientId, mToken, mTopics);
    }

    private final class MyServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMqttService = ((MqttService.MqttServiceBinder)service).getService();
            if (!isBindedService) {
                isBindedService = true;
                doConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (isBindedService) {
                isBindedService = false;
                mMqttService = null;
            }
        }
    }

    public static class Builder{
        private Context mContext;
        private String mBroker;
        private String mToken;
        private String mClientId;
        private String mChatTopic;
        private String mSignalTopic;

        public Builder setBroker(String broker){
            this.mBroker = broker;
            return this;
        }

        public Builder setToken(String token){
            this.mToken = token;
            return this;
        }

        public Builder setClientId(String clientId){
            this.mClientId = clientId;
            return this;
        }

        public Builder setChatTopic(String chatTopic){
            this.mChatTopic = chatTopic;
            return this;
        }

        public Builder setSignalTopic(String signalTopic){
            this.mSignalTopic = signalTopic;
            return this;
        }

        public Builder setContext(Context context){
            this.mContext = context;
            return this;
        }

        public MqttAndroidClient build(){
            return new MqttAndroidClient(this);
        }

    }
}
