package yo.widget

import android.widget.RemoteViews
import app.widget.ClockWidgetController
import yo.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Below API 17, where a layout's clock can't take a time zone: writes the time at the location. */
class ClockPart(private val controller: ClockWidgetController) {
    fun start() {}

    /** The time's text fits every size. */
    fun setWide(wide: Boolean) {}

    fun setWidth(width: Int) {}

    fun setHeight(height: Int) {}

    fun updateViews(views: RemoteViews) {
        val format = SimpleDateFormat("H:mm", Locale.US)
        format.timeZone = TimeZone.getTimeZone(controller.widgetModel.getMomentModel().moment.getTimeZone())
        views.setTextViewText(R.id.clock, format.format(Date()))
    }

    fun dispose() {}
}
