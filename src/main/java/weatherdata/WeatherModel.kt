package weatherdata

import host.AppHost
import weather.Weather
import widgets.WidgetLocation

/** The weather at a widget's location, from the app's WeatherManager. */
class WeatherModel(val location: WidgetLocation) {
    fun getWeather(): Weather? = AppHost.getInstance().weatherManager.getWeather(location.getResolvedId())
}
