package yo.widget.clock

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.widget.ClockWidgetController
import widgetinfo.WidgetInfo
import widgetinfo.WidgetRepository

/**
 * The clock widget's provider, which the system calls: it keeps one started controller a widget,
 * hands it the widget's option changes and broadcasts, and stops it when the widget is deleted.
 */
open class ClockWidgetProvider : AppWidgetProvider() {
    /** The type of the widgets that this provider adds. */
    protected open val widgetType = 5

    override fun onUpdate(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            val controller = controllers[id]
            if (controller != null) {
                controller.reload()
                continue
            }
            val repository = WidgetRepository(context)
            val info = repository.get(id) ?: WidgetInfo().also {
                it.id = id
                it.type = widgetType
                repository.put(it)
            }
            controllers[id] = ClockWidgetController(context.applicationContext, info).also { it.start() }
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, options: Bundle) {
        controllers[appWidgetId]?.onOptionsChanged(options)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            controllers.remove(id)?.stop()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // The broadcasts that the widgets' views send name their widget.
        if (intent.hasExtra("extra_target_id") || intent.hasExtra("locationId")) {
            controllers[intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)]?.onIntent(intent)
        }
    }

    companion object {
        private val controllers = HashMap<Int, ClockWidgetController>()
    }
}

/** The small clock's provider: its widgets are type 6. */
class ClockSmallWidgetProvider : ClockWidgetProvider() {
    override val widgetType = 6
}
