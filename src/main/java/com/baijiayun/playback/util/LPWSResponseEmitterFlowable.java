/*
 * Like LPWSResponseEmitter but as a Flowable, and a message may also be a list of signals. For a
 * list, each signal's text is parsed as JSON, then read into a model, and the models that read are
 * emitted together as one item. Subscribing registers a listener on the server; cancelling removes
 * it.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;
import com.google.gson.JsonObject;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's messages of one type: a single message as a model of the class, a list of signals
 * as a list of such models.
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private final LPWSServer mServer;
    private final Class<?> mClass;
    private final String mType;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<?> clazz, String type) {
        mServer = server;
        mClass = clazz;
        mType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void subscribe(FlowableEmitter<T> emitter) {
        FlowableEmitter<T> serialized = emitter.serialize();
        LPWSServer.OnMessageListener listener = message -> {
            Object model;
            // A list always gives one emission, even when every item fails; the list is then
            // empty.
            if (message instanceof List) {
                List<Object> models = new ArrayList<>();
                // Each element is cast to Signal; null elements and ones that don't read are left
                // out, so the result can be shorter than the message.
                for (Object signal : (List<?>) message) {
                    Object item = signal == null ? null : LPWSResponseEmitter.toModel(mClass, LPJsonUtils.toJsonObject(((Signal) signal).toString()));
                    if (item != null) {
                        models.add(item);
                    }
                }
                model = models;
            } else {
                // Any message that is not a list must be a JsonObject.
                model = LPWSResponseEmitter.toModel(mClass, (JsonObject) message);
            }
            if (model != null) {
                // Unchecked: T is a model or a list of models, depending on what the server sends
                // for this type.
                serialized.onNext((T) model);
            }
        };
        mServer.addListener(mType, listener);
        emitter.setCancellable(() -> mServer.removeListener(mType, listener));
    }
}
