package com.baijiayun.playback.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class LPFlowable {

    /** Raw: the same emitter gives single models or lists of them, as its type says. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Flowable create(LPWSResponseEmitterFlowable emitter) {
        return Flowable.create(emitter, BackpressureStrategy.BUFFER);
    }
}
