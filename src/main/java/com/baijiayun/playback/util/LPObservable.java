/*
 * Wraps a server-message emitter as an Observable, registering a new listener for each subscriber.
 */
package com.baijiayun.playback.util;

import io.reactivex.Observable;

public class LPObservable {

    public static <T> Observable<T> create(LPWSResponseEmitter<T> emitter) {
        return Observable.create(emitter);
    }
}
