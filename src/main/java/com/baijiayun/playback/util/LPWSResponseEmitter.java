/*
 * Turns each server message of one type into a model and emits it. Each subscription adds its own
 * listener to the server, and cancelling removes that same listener, so subscribers never share a
 * registration. toModel is also used by the Flowable variant, so both read messages the same way.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.google.gson.JsonObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/** The server's messages of one type, each read into a model of the class. */
public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private final LPWSServer mServer;
    private final Class<T> mClass;
    private final String mType;

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String type) {
        mServer = server;
        mClass = clazz;
        mType = type;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        // The server may call the listener from any thread; the serialized emitter keeps onNext
        // calls from overlapping.
        ObservableEmitter<T> serialized = emitter.serialize();
        LPWSServer.OnMessageListener listener = message -> {
            // Messages that are not JSON objects, and ones that don't read, are dropped without
            // ending the stream.
            if (message instanceof JsonObject) {
                T model = toModel(mClass, (JsonObject) message);
                if (model != null) {
                    serialized.onNext(model);
                }
            }
        };
        mServer.addListener(mType, listener);
        // Without this the listener would stay registered on the server after dispose.
        emitter.setCancellable(() -> mServer.removeListener(mType, listener));
    }

    /** The message as a model: an LPJsonModel keeps the JSON itself. Null if it doesn't read. */
    @SuppressWarnings("unchecked")
    static <M> M toModel(Class<M> clazz, JsonObject json) {
        // Compared by identity, so only LPJsonModel itself takes this path, not a subclass.
        if (clazz == LPJsonModel.class) {
            LPJsonModel model = new LPJsonModel();
            model.data = json;
            return (M) model;
        }
        try {
            return LPJsonUtils.parseJsonObject(json, clazz);
        } catch (RuntimeException e) {
            // A failed read is logged and becomes null, which both callers skip.
            LPLogger.e("can't read " + json + " as " + clazz.getSimpleName(), e);
            return null;
        }
    }
}
