/*
 * Exercises core helpers under Robolectric: logger output and capture, assert reporting, stack
 * traces, the retry scheduler, error JSON, the locale-independent time helpers and the
 * once-a-second refresh events. Time passes only through idle, which advances the paused main
 * looper so that delayed callbacks run at exact millisecond points.
 */
package app.core

import android.os.Looper
import app.widget.RefreshScheduler
import app.widget.RefreshTimer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.RsError

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Swaps System.out for an in-memory stream while block runs and returns the printed lines;
     * dropLast removes the empty string that follows the final newline.
     */
    private fun output(block: () -> Unit): List<String> {
        val console = System.out
        val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
        block()
        System.setOut(console)
        return out.toString().lines().dropLast(1)
    }

    @Test
    fun loggerWritesTaggedLinesDebugOnlyInDebugAndCaptures() {
        // By the expected list, a two-line message prints as one tagged line each, logDebug prints
        // nothing while debug is off, logInfo uses the YoPrint tag and logSevere prints untagged.
        assertEquals(listOf("T::a", "T::b", "YoPrint::c", "plain"), output {
            Logger.logWithTag("T", "a\nb")
            Logger.logDebug("T", "hidden")
            Logger.logInfo("c")
            Logger.logSevere("plain")
        })
        DebugFlags.isDebug = true
        assertEquals(listOf("T::shown"), output { Logger.logDebug("T", "shown") })
        LogCapture.enabled = true
        // Preloads more than a million characters so the next line crosses the capture limit. The
        // expected result shows the old text dropped and only the new line kept, with a leading
        // space.
        LogCapture.log = "x".repeat(1_000_001)
        output { Logger.logInfo("kept") }
        assertEquals(" kept\n", LogCapture.log)
        // Restores the global flags so other tests start from the defaults.
        DebugFlags.isDebug = false
        LogCapture.enabled = false
    }

    @Test
    fun logAssertLogsSevereAndSendsAnAssertEvent() {
        val analytics = RecordingAnalytics()
        Analytics.register(analytics)
        // Only the first call is captured for printing. The labelless second call still reaches
        // analytics, where a missing label is left out of the params.
        assertEquals(listOf("analyticsAssert(), action=load"), output { Logger.logAssert("load", "tv") })
        Logger.logAssert("save")
        assertEquals(listOf("assert {action=load, label=tv}", "assert {action=save}"), analytics.calls)
    }

    @Test
    fun stackTracesIncludeCausesOnlyWhenAsked() {
        val e = IllegalStateException("outer", RuntimeException("inner"))
        assertTrue(Logger.getStackTraceWithCauses(e, true).contains(", cause...\njava.lang.RuntimeException: inner"))
        assertFalse(Logger.getStackTrace(e).contains(", cause..."))
        assertTrue(Logger.getCurrentStackTrace().contains("getCurrentStackTrace"))
    }

    @Test
    fun autoRepeaterRetriesWithGrowingDelays() {
        var calls = 0
        val repeater = AutoRepeater { calls++ }
        // Expected delay of each retry in seconds; 1800 repeats, so it is the ceiling. Idling one
        // millisecond short and then one more shows that each retry fires exactly on time.
        for (seconds in listOf(1, 5, 10, 60, 300, 900, 1800, 1800)) {
            repeater.scheduleNextRetry()
            idle(seconds * 1000L - 1)
            assertEquals(repeater.getRetryCount() - 1, calls)
            idle(1)
            assertEquals(repeater.getRetryCount(), calls)
        }
        // After reset, a retry that is scheduled and then cancelled leaves the count at zero. The
        // next retry uses the first delay again: 8 calls above plus 1 gives 9.
        repeater.reset()
        repeater.scheduleNextRetry()
        repeater.cancelLastRetry()
        assertEquals(0, repeater.getRetryCount())
        repeater.scheduleNextRetry()
        idle(1000)
        assertEquals(9, calls)
    }

    @Test
    fun autoRepeaterPausesResumesAndStops() {
        var calls = 0
        val repeater = AutoRepeater { calls++ }
        // While inactive, the scheduled retry does not run even after 10 seconds; once reactivated
        // it fires within one second.
        repeater.setActive(true)
        repeater.scheduleNextRetry()
        repeater.setActive(false)
        idle(10_000)
        assertEquals(0, calls)
        repeater.setActive(true)
        idle(1_000)
        assertEquals(1, calls)
        // After stop, scheduling does nothing, even across an hour.
        repeater.stop()
        repeater.scheduleNextRetry()
        idle(3_600_000)
        assertEquals(1, calls)
    }

    @Test
    fun rsErrorGoesToJsonAndBackAndNeedsAnId() {
        val map = HashMap<String, JsonElement>()
        RsErrorJson.toJson(RsError("net", "offline"), map)
        val error = RsErrorJson.fromJson(JsonObject(map))
        assertEquals("net" to "offline", error.id to error.message)
        // An object without an id makes fromJson throw NullPointerException.
        assertThrows(NullPointerException::class.java) { RsErrorJson.fromJson(JsonObject(emptyMap())) }
    }

    @Test
    fun timeUtilitiesIgnoreTheDefaultZoneAndLocale() {
        val locale = Locale.getDefault()
        // A German default would format 2.5 as "2,5" and start weeks on Monday, so passing shows
        // that the helpers set their own zone and locale.
        Locale.setDefault(Locale.GERMANY)
        assertEquals("GMT", createGmtCalendar().calendar.timeZone.id)
        assertEquals(Calendar.SUNDAY, createEnglishCalendar().calendar.firstDayOfWeek)
        assertEquals("2.5", formatDouble(2.5, "%.1f"))
        Locale.setDefault(locale)
        assertEquals(Looper.getMainLooper(), getMainThread().handler.looper)
        assertNotEquals(Looper.getMainLooper(), getBackgroundThread().handler.looper)
    }

    @Test
    fun refreshEventsFireOncePerSecond() {
        var count = 0
        RefreshScheduler().events.add { count++ }
        RefreshTimer().refreshEvent.add { count += 10 }
        idle(3000)
        // Three seconds give 3 scheduler ticks plus 3 timer ticks worth 10 each: 3 + 30 = 33.
        assertEquals(33, count)
    }
}
