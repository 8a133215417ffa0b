package com.baijiayun.playback.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** A value that tells its observers each new value; it may be set from any thread. */
public class LPKVOSubject<T> {
    private volatile T mParameter;
    private final Subject<T> mChanges = PublishSubject.<T>create().toSerialized();

    public LPKVOSubject(T parameter) {
        mParameter = parameter;
    }

    public T getParameter() {
        return mParameter;
    }

    public void setParameter(T parameter) {
        mParameter = parameter;
        mChanges.onNext(parameter);
    }

    public Flowable<T> newObservableOfParameterChanged() {
        return mChanges.toFlowable(BackpressureStrategy.BUFFER);
    }
}
