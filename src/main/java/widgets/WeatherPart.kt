package widgets

import android.widget.RemoteViews
import app.widget.ClockWidgetController
import remoteviews.RemoteViewsUtil
import yo.app.R

/** Below API 17: the wind shows only on the wide layout, where it has room. */
class WeatherPart(controller: ClockWidgetController) {
    private var wide = false

    fun start() {}

    fun setWide(wide: Boolean) {
        this.wide = wide
    }

    fun updateViews(views: RemoteViews) {
        RemoteViewsUtil.setVisible(views, R.id.wind, wide)
    }

    fun dispose() {}
}
