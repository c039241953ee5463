package momentdata

import location.LocationInfo
import java.util.TimeZone

/** The moment that a widget shows: the time at its location. */
class Moment {
    var location: LocationInfo? = null
        private set

    fun getId(): String? = location?.id

    fun update(info: LocationInfo?) {
        location = info
    }

    /** The location's time zone id, or the device's without a location. */
    fun getTimeZone(): String = location?.timeZone ?: TimeZone.getDefault().id
}
