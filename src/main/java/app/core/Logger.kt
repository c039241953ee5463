/*
 * Sends every message to Logcat and to LogSink. logWithTag writes multi-line text to the sink one
 * line at a time and appends it to LogCapture when capture is enabled. logAssert logs a severe
 * line and also reports an "assert" analytics event carrying the action and the optional label.
 * The stack-trace helpers turn a Throwable into text, and logException logs that text as severe.
 */
package app.core

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object Logger {
    fun logAssert(action: String, label: String? = null) {
        logSevere("analyticsAssert(), action=$action")
        val map = HashMap<String, String>()
        map["action"] = action
        if (label != null) {
            map["label"] = label
        }
        Analytics.logEvent("assert", map)
    }

    fun logDebug(tag: String, text: String) {
        // Debug messages are dropped entirely unless DebugFlags.isDebug is set.
        if (!DebugFlags.isDebug) return
        logWithTag(tag, text)
    }

    fun getCurrentStackTrace(): String {
        return getStackTrace(Exception())
    }

    fun getStackTrace(e: Throwable): String {
        return getStackTraceWithCauses(e, false)
    }

    fun getStackTraceWithCauses(e: Throwable, includeCauses: Boolean): String {
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        var s = sw.toString()

        if (includeCauses) {
            val cause: Throwable? = e.cause
            // Recurses down the cause chain and appends each cause's trace after a ", cause..."
            // separator.
            cause?.let {
                s += ", cause...\n" + getStackTraceWithCauses(it, includeCauses)
            }
        }

        return s
    }

    fun logInfo(text: String) {
        val tag = "YoPrint"
        logWithTag(tag, text)
    }

    fun logWithTag(tag: String, text: String) {
        Log.d(tag, text)

        // message could be multi-lined, split by lines and print each line exactly like it would appear on LogCat
        if (text.toCharArray().contains('\n')) {
            text.split("\n").forEach {
                LogSink.write("$tag::$it")
            }
        }
        else LogSink.write("$tag::$text")

        if (LogCapture.enabled) {
            // Past one million characters the capture buffer is cleared, not trimmed, so all
            // earlier captured text is lost.
            if (LogCapture.log.length > 1000000) LogCapture.log = ""
            LogCapture.log += " $text\n"
        }
    }

    fun logSevere(text: String) {
        Log.e("YoPrint", " [SEVERE] $text")
        // Severe text reaches the sink without the "tag::" prefix that logWithTag adds.
        LogSink.write(text)
    }

    fun logException(e: Throwable) {
        logSevere(getStackTrace(e))
    }
}
