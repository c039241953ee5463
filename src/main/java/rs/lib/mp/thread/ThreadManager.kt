package rs.lib.mp.thread

/** The app's main and background threads; Bootstrap.ensureInitialized sets them up. */
object ThreadManager {
    internal lateinit var mainThread: RsThread
    internal lateinit var backgroundThread: RsThread

    fun getMainThread(): RsThread = mainThread

    fun getBackgroundThread(): RsThread = backgroundThread
}
