/*
 * The one instance reads ThreadManager's main thread on each getHandler call, which throws until
 * Bootstrap.ensureInitialized has set it.
 */
package core;

import android.os.Handler;

import rs.lib.mp.thread.ThreadManager;

/** Hands out the main thread's Handler. */
public final class ThreadController {
    private static final ThreadController instance = new ThreadController();

    public static ThreadController getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return ThreadManager.INSTANCE.getMainThread().getHandler();
    }
}
