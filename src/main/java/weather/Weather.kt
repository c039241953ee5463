package weather

/**
 * The weather at a location, as the app hands it in: temperature in °C, wind direction in degrees
 * (0 is from the north), wind speed in m/s, sky "clear", "cloudy" or "rain"; null is not known.
 */
class Weather(val temperature: Double?, val windDirection: Int?, val windSpeed: Double?, val sky: String?)
