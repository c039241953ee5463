/*
 * Checks that Analytics forwards events and properties only to the most recently registered
 * service, and drops calls made before any service is registered. A recorder turns each call into
 * one string.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Test

class RecordingAnalytics : AnalyticsService {
    val calls = ArrayList<String>()

    override fun logEvent(name: String, params: Map<String, String>?) {
        // A null params map prints as "null", which is the form the second assertion expects.
        calls.add("$name $params")
    }

    override fun setUserProperty(key: String, value: String) {
        calls.add("$key=$value")
    }
}

class AnalyticsTest {
    @Test
    fun onlyTheLastRegisteredServiceGetsWhatFollowsIt() {
        Analytics.logEvent("dropped")
        val first = RecordingAnalytics()
        Analytics.register(first)
        Analytics.logEvent("open", mapOf("screen" to "tv"))
        Analytics.setProperty("theme", "dark")
        val second = RecordingAnalytics()
        Analytics.register(second)
        Analytics.logEvent("close")
        assertEquals(listOf("open {screen=tv}", "theme=dark"), first.calls)
        assertEquals(listOf("close null"), second.calls)
    }
}
