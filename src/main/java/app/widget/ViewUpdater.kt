package app.widget

import android.content.Intent
import android.widget.RemoteViews
import widgetinfo.WidgetRepository

/** Builds the views of one widget size for its controller. */
abstract class ViewUpdater {
    var repository: WidgetRepository? = null

    open fun dispose() {}

    /** Takes a broadcast that the widget's views sent; says whether it was taken. */
    abstract fun handleIntent(intent: Intent): Boolean

    abstract fun createView(): RemoteViews

    open fun setup(widgetController: ClockWidgetController) {}

    fun setController(controller: ClockWidgetController) {
        setup(controller)
    }

    fun buildRemoteViews(): RemoteViews = createView()
}
