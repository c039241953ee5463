package signal

import rs.lib.mp.event.EventListener

/** Dispatches a value to its listeners in the order they were added. */
class Signal<T> {
    private val listeners = ArrayList<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        listeners.add(listener)
    }

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    fun dispatch(value: T?) {
        // A copy, so a listener may add or remove listeners while it is told.
        for (listener in listeners.toList()) {
            listener.onEvent(value)
        }
    }
}
