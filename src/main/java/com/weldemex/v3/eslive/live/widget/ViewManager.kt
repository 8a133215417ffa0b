/*
 * Base class for screen components that react to server events and send their own. Subclasses
 * register handlers in eventHandlers, keyed by event op. receiveServerEvent subscribes to a stream
 * and routes each event to the handler for its op, dropping events that have no handler. Outgoing
 * events are wrapped in a one-item Observable and passed to eventListener, and are lost if no
 * listener is set.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.res.Resources
import android.view.View

import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.log.LogService
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

import java.util.HashMap

import rx.Observable

abstract class ViewManager(
    protected val view: View,
    protected val resources: Resources,
    protected val lifecycleProvider: LifecycleProvider<ActivityEvent>
) {

    var eventListener: ((Observable<Event>) -> Unit)? = null
    var logService: LogService? = null
    
    protected val eventHandlers: HashMap<String, (event: Event) -> Unit> = hashMapOf();

    fun receiveServerEvent(observable: Observable<Event>) {
        observable.subscribe { event ->
            eventHandlers[event.op]?.invoke(event)
        }
    }

    fun isSupportEvent(event: Event): Boolean = eventHandlers.containsKey(event.op)

    fun sendEventToServer(event: Event) {
        // Both send methods do the same thing here; the eventListener decides where an event goes.
        eventListener?.invoke(Observable.just(event))
    }

    fun sendEventToLocal(event: Event) {
        eventListener?.invoke(Observable.just(event))
    }

    abstract fun onCreate()

    abstract fun onDestroy()

    abstract fun onServerConnected(isReconnected: Boolean)

    abstract fun onServerDisconnected()

    open fun onResume() {

    }

    abstract fun onScreenOrientationChange(orientation: Int)

    abstract fun onDisplayModeChanged()

}
