/*
 * Provides top-level helpers for calendars, threads, the clock and number formatting. The private
 * initializer calls Bootstrap.ensureInitialized once, when the file's class is first used, because
 * top-level properties are initialized together with it. formatDouble uses Locale.US, so decimals
 * are always written with a dot.
 */
package app.core

import bootstrap.Bootstrap
import rs.lib.mp.thread.RsThread
import rs.lib.mp.thread.ThreadManager
import timing.CalendarWrapper
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

private val initializer = Bootstrap.ensureInitialized()

fun createGmtCalendar(): CalendarWrapper {
    return CalendarWrapper(GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.ENGLISH))
}

fun createEnglishCalendar(): CalendarWrapper {
    return CalendarWrapper(GregorianCalendar(Locale.ENGLISH))
}

fun getMainThread(): RsThread {
    return ThreadManager.getMainThread()
}

fun getCurrentThreadId(): Long {
    return Thread.currentThread().id
}

fun currentTimeMillis(): Long {
    return System.currentTimeMillis()
}

fun formatDouble(d: Double, format: String): String {
    return String.format(Locale.US, format, d)
}

fun isEnabled(): Boolean {
    return true
}

fun getBackgroundThread(): RsThread {
    return ThreadManager.getBackgroundThread()
}
