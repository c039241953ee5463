package yo.widget

import android.widget.RemoteViews
import app.widget.ClockWidgetController
import clockparams.ConfigUpdater
import remoteviews.RemoteViewsUtil
import yo.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Below API 17, where a layout's clock can't take a time zone: writes the clock's texts. */
class ClockPart(private val controller: ClockWidgetController) {
    private val params = ConfigUpdater(controller.context)
    private var width = 0
    private var height = 0

    fun start() {
        params.setWeatherModel(controller.widgetModel.getWeatherModel())
    }

    /** The clock's text fits both layouts. */
    fun setWide(wide: Boolean) {}

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun updateViews(views: RemoteViews) {
        params.setSize(height, width)
        val p = params.build()
        val zone = TimeZone.getTimeZone(p.timeZone)
        val now = Date()
        val time = SimpleDateFormat(if (p.showAmPm) "h:mm" else "H:mm", Locale.getDefault()).apply { timeZone = zone }
        views.setTextViewText(R.id.clock, time.format(now))
        RemoteViewsUtil.setTextSize(views, R.id.clock, p.textParams.clock.textSize)
        views.setTextViewText(R.id.date, SimpleDateFormat(p.dateFormat, Locale.getDefault()).apply { timeZone = zone }.format(now))
    }

    fun dispose() {}
}
