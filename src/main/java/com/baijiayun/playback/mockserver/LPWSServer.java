/*
 * Routes socket traffic to listeners by type. A JSON string is parsed and sent on by its own
 * message_type field, while a list of signals goes out under the type passed with it. Listener
 * lists sit in a concurrent map of copy-on-write lists, so registration can run beside dispatch.
 * Subclasses supply the client name and the handling of failures and reconnects.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;
import com.baijiayun.playback.util.LPJsonUtils;
import com.baijiayun.playback.util.LPLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The end of a room server's socket: each message that comes in goes to the listeners of its
 * message_type. Messages may come in on any thread.
 */
public abstract class LPWSServer {

    public interface OnMessageListener {
        /** A single message as a JsonObject, or a list of signals of one type. */
        void onMessage(Object message);
    }

    private final Map<String, List<OnMessageListener>> mListeners = new ConcurrentHashMap<>();

    public void addListener(String type, OnMessageListener listener) {
        // computeIfAbsent creates each type's list atomically, once. Adding the same listener
        // twice means it is called twice per message, and a remove takes out only one of the
        // copies.
        mListeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(String type, OnMessageListener listener) {
        // Removing from a type with no list does nothing; a list that has been emptied stays in
        // the map.
        List<OnMessageListener> listeners = mListeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public abstract void setClientName(String name);

    public abstract void onFailure(BJWebSocketClient client, Throwable throwable);

    public abstract void onReconnect(BJWebSocketClient client);

    public void onMessage(BJWebSocketClient client, String json) {
        JsonObject message;
        try {
            message = LPJsonUtils.toJsonObject(json);
        } catch (RuntimeException e) {
            LPLogger.e("not a room message: " + json, e);
            return;
        }
        // A message without a message_type key reaches no listener.
        JsonElement type = message.get("message_type");
        if (type != null) {
            dispatch(type.getAsString(), message);
        }
    }

    public void onMessage(BJWebSocketClient client, List<? extends Signal> signals, String type) {
        dispatch(type, signals);
    }

    /**
     * A copy-on-write list is iterated over a snapshot, so a listener added or removed while a
     * message is being delivered takes effect from the next message.
     */
    private void dispatch(String type, Object message) {
        List<OnMessageListener> listeners = mListeners.get(type);
        if (listeners != null) {
            for (OnMessageListener listener : listeners) {
                listener.onMessage(message);
            }
        }
    }
}
