/*
 * Keeps one optional AnalyticsService in static state: register stores it, logEvent and
 * setProperty forward to it, and calls made before register are dropped silently.
 */
package app.core

class Analytics {

    companion object {

        private var service: AnalyticsService? = null

        @JvmStatic
        fun register(analyticsService: AnalyticsService) {
            service = analyticsService
        }

        @JvmStatic
        fun logEvent(name: String, params: Map<String, String>? = null) {
            service?.logEvent(name, params)
        }

        @JvmStatic
        fun setProperty(key: String, value: String) {
            service?.setUserProperty(key, value)
        }
    }
}
