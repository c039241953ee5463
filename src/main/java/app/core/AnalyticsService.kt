package app.core

/** The analytics backend; Analytics.register's caller hands it in. */
interface AnalyticsService {
    fun logEvent(name: String, params: Map<String, String>?)

    fun setUserProperty(key: String, value: String)
}
