/*
 * Runs the callback once per scheduled retry, with the wait growing through RETRY_INTERVALS from 1
 * s up to 30 min and then staying at 30 min. scheduleNextRetry picks the delay for the current
 * retryCount, increments the count and starts the timer, whose tick invokes the callback; another
 * attempt needs another scheduleNextRetry call. setActive pauses and resumes a pending retry
 * without changing the count, reset clears the count, and stop detaches the tick listener so the
 * callback no longer runs.
 */
package app.core

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import timing.Timer

/**
 * Repeats a callback with escalating retry intervals
 */

class AutoRepeater(private val callback: () -> Unit) {
    private val timerListener = object : EventListener<Event> {
        override fun onEvent(value: Event?) {
            Logger.logInfo("AutoRepeater.onRetryTick(), name=$name")
            invokeCallback()
        }

    }

    private val timer = Timer(1000L, 1)
    private var running = false
    var name: String? = null
    private var retryCount = 0

    init {
        timer.onTick.add(timerListener)
    }
    
    /**
     * Maps a retry index to milliseconds, reusing the last entry past the table's end: index 2
     * gives 10000 ms, and index 9 gives 1800000 ms.
     */
    private fun getIntervalMs(retryCount: Int): Long {
        val default: Long = RETRY_INTERVALS[RETRY_INTERVALS.size - 1] * 1000L
        return if (retryCount < RETRY_INTERVALS.size) RETRY_INTERVALS[retryCount].toLong() * 1000L else default
    }

    private fun invokeCallback() {
        callback.invoke()
    }

    fun cancelLastRetry() {
        if (timer.isRunning()) {
            // Undoes the increment made when the pending retry was scheduled, so the next
            // scheduleNextRetry reuses the same interval.
            retryCount--
            timer.reset()
        }
    }

    fun stop() {
        timer.stop()
        timer.onTick.remove(timerListener)
    }

    fun getRetryCount(): Int = retryCount

    fun isRunning(): Boolean = timer.isRunning()

    fun reset() {
        retryCount = 0
        timer.reset()
    }

    fun scheduleNextRetry() {
        /**
         * Schedule next retry based on retry count and available retry intervals
         */
        val ms = getIntervalMs(retryCount)
        // The lookup comes before the increment, so the first call waits RETRY_INTERVALS[0], which
        // is 1 s.
        retryCount++
        timer.reset()
        timer.setDelay(ms)
        Logger.logInfo("AutoRepeater.scheduleNextRetry(), myTimer.start(), ms=${ms}, name=${name}")
        timer.start()
    }

    fun setActive(active: Boolean) {
        if (running != active) {
            running = active
            // With no retry scheduled there is nothing to pause or resume, but running still
            // records the new state.
            if (retryCount == 0) return

            if (!active) {
                timer.stop()
                return
            }
            
            // Resuming restarts the full interval of the last scheduled retry without counting a
            // new one; after two scheduleNextRetry calls this waits 5 s again.
            val intervalMs = getIntervalMs(retryCount - 1)
            Logger.logInfo("AutoRepeater.start(), intervalMs=${intervalMs}, name=${name}")
            timer.reset()
            timer.setDelay(intervalMs)
            timer.start()
        }
    }

    companion object {
        private val RETRY_INTERVALS = intArrayOf(1, 5, 10, 60, 300, 15 * 60, 30 * 60)
    }
}
