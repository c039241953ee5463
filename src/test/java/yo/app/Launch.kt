package yo.app

import alarm.AlarmContract
import alarm.AlarmsProvider
import android.app.Activity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weather.Weather
import yo.tv.settings.TvSettingsActivity
import yo.widget.clock.ClockSmallWidgetConfigurationActivity
import yo.widget.clock.ClockSmallWidgetProvider
import yo.widget.clock.ClockWidgetConfigurationActivity
import yo.widget.clock.ClockWidgetProvider

/** The launch example: runs the app under Robolectric as the rest of the app and a launcher would. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(AlarmsProvider::class.java, AlarmContract.AUTHORITY)
        // The app selects a location and hands in its name, time zone and weather.
        LocationInfoCollection.put("gn:2643743", LocationInfo("gn:2643743", "London", "Europe/London"))
        AppHost.getInstance().selectLocation("gn:2643743")
        AppHost.getInstance().weatherManager.setWeather("gn:2643743", Weather(12.4, 315, 5.2, "rain"))
        // The launcher adds a big and a small clock, each through its configuration screen.
        val widgets = AppWidgetManager.getInstance(app)
        val adds = listOf(1 to ClockWidgetProvider::class.java to ClockWidgetConfigurationActivity::class.java,
            2 to ClockSmallWidgetProvider::class.java to ClockSmallWidgetConfigurationActivity::class.java)
        for ((idProvider, screen) in adds) {
            val (id, provider) = idProvider
            shadowOf(widgets).bindAppWidgetId(id, ComponentName(app, provider))
            widgets.updateAppWidgetOptions(id, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110 / id)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110 / id)
            })
            val intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            println("${screen.simpleName} shows: ${texts(activity.window.decorView)}")
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
            content.getChildAt(content.childCount - 1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            println("result ${shadowOf(activity).resultCode == Activity.RESULT_OK}; ${provider.simpleName} widget $id shows: " +
                texts(shadowOf(widgets).getViewFor(id)))
        }
        val tv = Robolectric.buildActivity(TvSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("TV settings show: ${texts(tv.window.decorView)}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
