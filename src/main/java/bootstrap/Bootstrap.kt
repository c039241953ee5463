/*
 * Sets up ThreadManager's threads once. The first call wraps the main looper and starts a
 * background HandlerThread; later calls return at once, and synchronization keeps concurrent calls
 * from starting two threads.
 */
package bootstrap

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import rs.lib.mp.thread.RsThread
import rs.lib.mp.thread.ThreadManager

object Bootstrap {
    private var initialized = false

    @JvmStatic
    @Synchronized
    fun ensureInitialized() {
        if (initialized) return
        initialized = true
        ThreadManager.mainThread = RsThread(Handler(Looper.getMainLooper()))
        val background = HandlerThread("background").apply { start() }
        ThreadManager.backgroundThread = RsThread(Handler(background.looper))
    }
}
