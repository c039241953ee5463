package weather

object WeatherFormatter {
    private val DIRECTIONS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")

    /** "?" without a temperature; else whole degrees, with "+" above zero and the unit when asked. */
    @JvmStatic
    fun formatTemperature(weather: Weather?, showPlus: Boolean, showUnit: Boolean): String {
        val degrees = Math.round(weather?.temperature ?: return "?")
        return (if (showPlus && degrees > 0) "+" else "") + degrees + if (showUnit) "°C" else "°"
    }

    /** The nearest of the eight compass points, or "" when not known. */
    fun formatWindDirection(weather: Weather?): String {
        val degrees = weather?.windDirection ?: return ""
        return DIRECTIONS[Math.floorMod(Math.round(degrees / 45.0).toInt(), 8)]
    }

    fun formatWindSpeed(weather: Weather?): String {
        val speed = weather?.windSpeed ?: return ""
        return "${Math.round(speed)} m/s"
    }
}
