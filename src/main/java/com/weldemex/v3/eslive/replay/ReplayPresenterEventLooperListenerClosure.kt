/*
 * Acts as a function that takes an observable of event batches and sends every event in them to
 * the presenter's handler keyed by that event's op.
 */
package com.weldemex.v3.eslive.replay

import android.util.Log
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.util.applySchedulerAndLifecycle
import rx.Observable

internal class ReplayPresenterEventLooperListenerClosure(val presenter: ReplayPresenter): (Observable<List<Event>>) -> Unit {
    override fun invoke(events: Observable<List<Event>>) {
        // Events whose op has no handler are skipped silently; a stream error is logged under the
        // ReplayPresenter tag and ends the subscription.
        events
                .flatMap { Observable.from(it) }
                .compose(applySchedulerAndLifecycle(presenter.lifecycleProvider))
                .subscribe({ presenter.eventHandlers[it.op]?.invoke(it) },
                        { Log.e("ReplayPresenter", Log.getStackTraceString(it)) })
    }
}
