/*
 * Counts ticks and keeps one pending runnable on the main looper. start is ignored while running,
 * stop cancels the pending tick, and reset also zeroes the count so that a limited timer runs its
 * full count again.
 */
package timing

import android.os.Handler
import android.os.Looper
import rs.lib.mp.event.Event
import signal.Signal

/**
 * Ticks on the main looper every delay ms, repeatCount times; a repeatCount of 0 ticks until
 * stopped.
 */
class Timer @JvmOverloads constructor(private var delayMs: Long, private val repeatCount: Int = 0) {
    @JvmField
    val onTick = Signal<Event>()
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var tickCount = 0
    private val tick = Runnable {
        tickCount++
        if (repeatCount != 0 && tickCount >= repeatCount) running = false else schedule()
        // Listeners are told after the next tick is posted, so a listener that calls stop cancels
        // that tick.
        onTick.dispatch(null)
    }

    fun isRunning(): Boolean = running

    fun setDelay(ms: Long) {
        delayMs = ms
    }

    fun start() {
        if (running) return
        running = true
        schedule()
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun reset() {
        stop()
        tickCount = 0
    }

    private fun schedule() {
        handler.postDelayed(tick, delayMs)
    }
}
