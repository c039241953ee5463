package core;

import java.util.Locale;

/** The widget code's log, written through app.core.Logger. */
public final class Logger {
    /** Adds a debug line for each update. */
    public static boolean verbose = false;

    public static void info(String tag, String text) {
        app.core.Logger.INSTANCE.logWithTag(tag, text);
    }

    /** Written only while DebugFlags.isDebug. */
    public static void debug(String tag, String text) {
        app.core.Logger.INSTANCE.logDebug(tag, text);
    }

    public static void debugf(String tag, String format, Object... args) {
        debug(tag, String.format(Locale.US, format, args));
    }
}
