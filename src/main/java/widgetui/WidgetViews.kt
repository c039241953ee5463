package widgetui

import android.widget.RemoteViews
import remoteviews.RemoteViewsUtil
import weatherdata.WeatherModel
import widgetinfo.WidgetInfo
import widgets.BackgroundConfig
import yo.app.R

object WidgetViews {
    /** Colors the background image with the config's color, its alpha included. */
    fun applyBackground(views: RemoteViews, id: Int, info: WidgetInfo, config: BackgroundConfig) {
        RemoteViewsUtil.setImageColor(views, id, config.color or -0x1000000)
        views.setInt(id, "setImageAlpha", config.color ushr 24)
    }

    /** The icon of the sky, drawn in the icon set's color. */
    fun applyWeatherIcon(views: RemoteViews, id: Int, iconSet: Int, weatherModel: WeatherModel) {
        val icon = when (weatherModel.getWeather()?.sky) {
            "clear" -> R.drawable.weather_clear
            "rain" -> R.drawable.weather_rain
            else -> R.drawable.weather_cloudy
        }
        views.setImageViewResource(id, icon)
        RemoteViewsUtil.setImageColor(views, id, iconSet)
    }

    /** A paused widget is drawn half transparent. */
    fun updatePausedState(views: RemoteViews, info: WidgetInfo?, paused: Boolean) {
        views.setFloat(R.id.root, "setAlpha", if (paused) 0.5f else 1f)
    }
}
