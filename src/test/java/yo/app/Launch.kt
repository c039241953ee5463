/*
 * Plays out a launch. It selects London with rain and wind, adds a big and a small clock through
 * their configuration screens as a launcher would, and then opens the TV settings, printing the
 * visible texts of each screen and widget. Nothing is asserted; the printed lines are the whole
 * result.
 */
package yo.app

import alarm.AlarmContract
import alarm.AlarmsProvider
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.AppHost
import location.LocationInfo
import location.LocationInfoCollection
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import weather.Weather
import yo.tv.settings.TvSettingsActivity
import yo.widget.clock.*

/** The launch example: runs the app under Robolectric as the rest of the app and a launcher would. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the alarms stub under its authority before any widget is drawn.
        Robolectric.setupContentProvider(AlarmsProvider::class.java, AlarmContract.AUTHORITY)
        // The app selects a location and hands in its name, time zone and weather.
        LocationInfoCollection.put("gn:2643743", LocationInfo("gn:2643743", "London", "Europe/London"))
        AppHost.getInstance().selectLocation("gn:2643743")
        AppHost.getInstance().weatherManager.setWeather("gn:2643743", Weather(12.4, 315, 5.2, "rain"))
        // The launcher adds a big and a small clock, each through its configuration screen.
        val widgets = AppWidgetManager.getInstance(app)
        val screens = listOf(ClockWidgetConfigurationActivity::class.java to ClockWidgetProvider::class.java,
            ClockSmallWidgetConfigurationActivity::class.java to ClockSmallWidgetProvider::class.java)
        for ((index, screenAndProvider) in screens.withIndex()) {
            // Ids start at 1, so neither equals the invalid id 0.
            val id = index + 1
            // Binding ties the id to the provider without drawing anything; the update broadcast
            // that OK sends is what first draws the widget.
            shadowOf(widgets).bindAppWidgetId(id, ComponentName(app, screenAndProvider.second))
            widgets.updateAppWidgetOptions(id, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180)
                // Max height is 110 for the big clock (id 1) and 60 for the small one (id 2).
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160 - 50 * id)
            })
            val screen = Robolectric.buildActivity(screenAndProvider.first, Intent().putExtra("appWidgetId", id)).setup().get()
            println("${screen.javaClass.simpleName} shows: ${texts(screen.window.decorView)}")
            val settings = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
            // Taps the last child, the OK button, keeping the defaults.
            settings.getChildAt(settings.childCount - 1).performClick()
            // Lets the update broadcast reach the provider before the widget's views are read.
            shadowOf(Looper.getMainLooper()).idle()
            println("Widget $id shows: ${texts(shadowOf(widgets).getViewFor(id))}")
        }
        val tv = Robolectric.buildActivity(TvSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("TV settings show: ${texts(tv.window.decorView)}")
    }

    // Gathers non-empty texts depth first, skipping invisible views together with their children.
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
