/*
 * Wraps one OkHttp request as an RxJava 1 source: every subscription gets its own Call, runs it
 * synchronously once, emits the Response and completes, or hands an IOException to the observer;
 * unsubscribing cancels that Call.
 */
package com.weldemex.v3.eslive.http

import java.io.IOException
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import rx.Observer
import rx.exceptions.Exceptions
import rx.observables.SyncOnSubscribe

class RequestSyncOnSubscriber
    constructor(val okHttp: OkHttpClient, val httpRequest: Request): SyncOnSubscribe<Call, Response>(){

    override fun generateState(): Call {
        return okHttp.newCall(httpRequest)
    }

    override fun next(state: Call, observer: Observer<in Response>): Call {
        // A Call that already ran or was cancelled only completes, so a subscriber never gets a
        // second Response.
        if (state.isCanceled || state.isExecuted) {
            observer.onCompleted()
            return state
        }
        try {
            val response = state.execute()
            observer.onNext(response)
        } catch(e: IOException) {
            Exceptions.throwOrReport(e, observer)
            return state
        }
        observer.onCompleted()
        return state
    }

    override fun onUnsubscribe(state: Call) {
        state.cancel()
    }
}
