/*
 * Dispatches refreshEvent about once per intervalMs, which is one second. The timer starts in the
 * constructor, and each tick re-arms it, so ticking continues for the object's lifetime.
 */
package app.widget

import app.core.ApplicationHolder
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import signal.Signal
import timing.Timer

class RefreshTimer {
    private var timer: Timer? = null
    val refreshEvent = Signal<Event>()
    private var intervalMs = 1000L

    private val onRefresh = object : EventListener<Any> {
        override fun onEvent(value: Any?) {
            refreshEvent.dispatch(null)
        }
    }
    private val onTick = object : EventListener<Event> {
        override fun onEvent(value: Event?) {
            val t = timer
            if (t == null) return
            // The timer is stopped before the dispatch and restarted after it, so the next second
            // is counted from the end of the listeners' work.
            t.stop()
            refreshEvent.dispatch(null)
            t.setDelay(intervalMs)
            t.start()
        }
    }

    init {
        intervalMs = 1000L
        ApplicationHolder.getContext()
        timer = Timer(intervalMs, 0).apply { onTick.add(this@RefreshTimer.onTick); start() }
    }
}
