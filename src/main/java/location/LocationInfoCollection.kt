package location

/** The location infos that the app has loaded, by location id. */
object LocationInfoCollection {
    private val infos = HashMap<String, LocationInfo>()

    @JvmStatic
    fun get(id: String?): LocationInfo? = infos[id]

    /** The app hands an info in under its id, or under another id that resolves to it. */
    fun put(id: String, info: LocationInfo) {
        infos[id] = info
    }
}
