package widgets

import host.AppHost
import location.LocationInfoCollection
import location.LocationManager
import momentmodel.MomentModel
import weatherdata.WeatherModel
import widgetinfo.WidgetInfo

/** The background behind a widget's views; the color holds the alpha. */
class BackgroundConfig(val color: Int = 0x80000000.toInt())

class ButtonsConfig(private val visible: Boolean) {
    fun isVisible(): Boolean = visible
}

/** What a widget shows: its settings, the app's selected location, the moment and weather there. */
class WidgetModel(private var widgetInfo: WidgetInfo) {
    private val locationManager = AppHost.getInstance().locationManager
    private val location = WidgetLocation(locationManager)
    private val momentModel = MomentModel()
    private val weatherModel = WeatherModel(location)

    init {
        momentModel.moment.update(LocationInfoCollection.get(location.getId()))
    }

    fun getWidgetInfo(): WidgetInfo = widgetInfo

    fun setWidgetInfo(widgetInfo: WidgetInfo) {
        this.widgetInfo = widgetInfo
    }

    fun getLocation(): WidgetLocation = location

    fun getLocationManager(): LocationManager = locationManager

    fun getMomentModel(): MomentModel = momentModel

    fun getWeatherModel(): WeatherModel = weatherModel

    fun getBackgroundConfig(): BackgroundConfig = BackgroundConfig()

    fun getButtonsConfig(): ButtonsConfig? = ButtonsConfig(widgetInfo.showButtons)
}
