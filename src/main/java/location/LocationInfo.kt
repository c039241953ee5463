package location

/** A location that the app knows: its id, name and time zone id. */
class LocationInfo(val id: String, private val name: String, val timeZone: String) {
    fun getName(): String = name
}
