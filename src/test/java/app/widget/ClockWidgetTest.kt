/*
 * Drives the clock widgets end to end under Robolectric. setUp registers the alarms provider, an
 * Oslo location under both the home alias and its own id, and that location's weather. Widgets are
 * created through the shadow AppWidgetManager and read back from their inflated views. A redraw is
 * detected by setting a fresh alarm clock time before a trigger and checking whether the alarm
 * text caught up. Every widget added is deleted through its provider in tearDown, so no controller
 * outlives its test.
 */
package app.widget

import alarm.AlarmContract
import alarm.AlarmsProvider
import android.app.*
import android.appwidget.AppWidgetManager
import android.content.*
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.provider.AlarmClock
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.*
import host.AppHost
import location.LocationInfo
import location.LocationInfoCollection
import momentmodel.MomentModel
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import timeutil.TimeFormat
import weather.Weather
import widgetinfo.WidgetInfo
import widgetinfo.WidgetRepository
import yo.app.R
import yo.widget.clock.*

@RunWith(RobolectricTestRunner::class)
class ClockWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = AppWidgetManager.getInstance(app)
    private val ids = ArrayList<Int>()
    private val host = AppHost.getInstance()
    // Serves wherever a builder or an alarm needs a PendingIntent; from API 31 one of the
    // mutability flags must be given.
    private val intent = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(AlarmsProvider::class.java, AlarmContract.AUTHORITY)
        val oslo = LocationInfo("gn:1", "Oslo", "Europe/Oslo")
        LocationInfoCollection.put("#home", oslo)
        LocationInfoCollection.put("gn:1", oslo)
        host.selectLocation("#home")
        host.weatherManager.setWeather("gn:1", Weather(-3.6, 300, 4.6, "clear"))
    }

    @After
    fun tearDown() {
        // Deleting through the provider stops the controller and drops it from the provider's
        // static map, which every test shares.
        for (id in ids) shadowOf(widgets).getAppWidgetProviderFor(id).onDeleted(app, intArrayOf(id))
    }

    // The empty layout only seeds the host; the provider's onUpdate, which createWidget runs,
    // replaces it with the controller's views.
    private fun add(provider: Class<out ClockWidgetProvider>) = shadowOf(widgets).createWidget(provider, R.layout.empty_layout).also { ids.add(it) }

    private fun view(id: Int, viewId: Int): View = shadowOf(widgets).getViewFor(id).findViewById(viewId)!!

    private fun shown(id: Int, vararg viewIds: Int) = viewIds.map { view(id, it).visibility == View.VISIBLE }

    private fun text(id: Int, viewId: Int) = (view(id, viewId) as TextView).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Each check uses the next whole hour, so no two checks can expect the same alarm text.
    private var alarmHour = 0

    /** Sets a new alarm, runs the trigger, and says whether the widget was drawn again. */
    private fun redraws(id: Int, trigger: () -> Any?): Boolean {
        // For example, the third check sets 3 × 3,600,000 = 10,800,000 ms after the epoch.
        val time = ++alarmHour * 3_600_000L
        app.getSystemService(AlarmManager::class.java)!!.setAlarmClock(AlarmManager.AlarmClockInfo(time, null), intent)
        trigger()
        idle()
        // Matching text means the views were rebuilt after the alarm changed; otherwise the widget
        // still shows an earlier alarm.
        return text(id, R.id.alarm_time) == TimeFormat.formatTime(time)
    }

    private fun configure(screen: Class<out Activity>, id: Int, vararg clicks: Int) {
        val activity = Robolectric.buildActivity(screen, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val settings = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // clicks are the indexes of children to tap, such as 0 and 1 for the big clock's two
        // boxes. The last child, the OK button, is always appended, so each call saves.
        for (i in clicks + (settings.childCount - 1)) settings.getChildAt(i).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun bigClockShowsTheSelectedLocationsTimeAndWeather() {
        val id = add(ClockWidgetProvider::class.java)
        // -3.6 shows as -4°, and wind from 300° at 4.6 m/s shows as NW 5 m/s.
        assertEquals(listOf("Oslo", "-4°", "NW 5 m/s"), listOf(R.id.location_name, R.id.temperature, R.id.wind).map { text(id, it) })
        // The date clock takes the location's zone rather than the device's.
        assertEquals("Europe/Oslo", (view(id, R.id.date) as TextClock).timeZone)
        assertEquals(listOf(true, true, false, false), shown(id, R.id.weather_icon, R.id.buttons_container, R.id.alarm_container, R.id.location_name_below))
        // Unknown weather values show "?" and hide the icon.
        host.weatherManager.setWeather("gn:1", Weather(null, null, null, null))
        assertEquals(listOf("?", "?"), listOf(text(id, R.id.temperature), text(id, R.id.wind)))
        assertEquals(listOf(false), shown(id, R.id.weather_icon))
        // A long name moves from the top line to location_name_below.
        LocationInfoCollection.put("#home", LocationInfo("gn:1", "Llanfairpwllgwyngyll", "Europe/London"))
        host.selectLocation("#home")
        assertEquals(listOf(false, true), shown(id, R.id.location_name, R.id.location_name_below))
        // Both an unknown id and no selection at all replace the widget with the no-location text.
        for (location in listOf("gn:404", null)) {
            host.selectLocation(location)
            assertEquals(app.getString(R.string.no_location), text(id, R.id.root))
        }
    }

    @Test
    fun layoutsFollowBoldAndWidthWithOneViewForEachReportedSize() {
        // Binds without running the provider, so the controllers below are built by hand from the
        // options set here.
        shadowOf(widgets).bindAppWidgetId(20, ComponentName(app, ClockWidgetProvider::class.java))
        val info = WidgetInfo().apply { id = 20; type = 5 }
        // A minimum width of 160 selects the _145 layout.
        widgets.updateAppWidgetOptions(20, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 160) })
        assertEquals(R.layout.clock_widget_layout_145, ClockWidgetController(app, info).createRemoteViews().layoutId)
        info.bold = true
        val sizes = arrayListOf(SizeF(100f, 100f), SizeF(200f, 100f))
        // With a size list, one RemoteViews holds a layout for each size: 100 wide gets the plain
        // bold layout and 200 wide the 145 bold one.
        widgets.updateAppWidgetOptions(20, Bundle().apply { putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, sizes) })
        val views = ClockWidgetController(app, info).createRemoteViews()
        val layouts = sizes.map { views.getRemoteViewsToApply(app, it).layoutId }
        assertEquals(listOf(R.layout.clock_widget_layout_bold, R.layout.clock_widget_layout_145_bold), layouts)
        // Inflates the narrow layout to check that bold reaches the location name's typeface.
        val name = views.getRemoteViewsToApply(app, sizes[0]).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.location_name)
        assertEquals(Typeface.BOLD, name!!.typeface.style)
    }

    @Test
    fun smallClockBuildsItsViewsFromTheMomentModel() {
        val id = add(ClockSmallWidgetProvider::class.java)
        assertEquals("Oslo", text(id, R.id.location_name))
        assertEquals(listOf(false), shown(id, R.id.temperature))
        val model = MomentModel().apply { moment.update(LocationInfoCollection.get("gn:1")) }
        val builder = RemoteViewsBuilder(model).apply {
            getClickHandlers().setLocationIntentProvider { intent }
            getClickHandlers().setConfigurationIntentProvider { intent }
            setDateIntentProvider { _, _, _, _ -> intent }
            setTimeIntentProvider { _, _, _, _ -> intent }
        }
        // The builder is fed directly from a MomentModel with every intent provider stubbed. Each
        // build reads back the clock color, the temperature's visibility, the root alpha, the
        // clock's click handler and the clock text size.
        fun built() = builder.build().apply(app, FrameLayout(app)).let {
            val clock = it.findViewById<TextView>(R.id.clock)!!
            listOf(clock.currentTextColor, it.findViewById<View>(R.id.temperature)!!.visibility, it.alpha, clock.hasOnClickListeners(), clock.textSize)
        }
        // Defaults: no color, temperature hidden, full alpha, no click and no text size.
        assertEquals(listOf(0, View.GONE, 1f, false, 0f), built())
        // By the expectation below: the style colors the clock, option 1 shows the temperature,
        // pausing halves the alpha, active adds the click and a wide 400×100 size gives a text
        // size of 100.
        builder.setStyle(0xFF000000.toInt())
        builder.setWidgetOption(1)
        builder.setPaused(true)
        builder.setActive(true)
        builder.setSize(400, 100, true)
        assertEquals(listOf(0xFF000000.toInt(), View.VISIBLE, 0.5f, true, 100f), built())
    }

    @Test
    fun updateSourcesRedrawUntilStopped() {
        shadowOf(widgets).bindAppWidgetId(30, ComponentName(app, ClockWidgetProvider::class.java))
        WidgetRepository(app).put(WidgetInfo().apply { id = 30; type = 5 })
        // Started by hand, without the provider, so only the controller's own listeners are
        // tested.
        val controller = ClockWidgetController(app, WidgetRepository(app).get(30)!!).apply { start() }
        val momentModel = controller.widgetModel.getMomentModel()
        val weather = host.weatherManager
        // The five sources are a moment change, new weather, a location selection, a screen-on
        // broadcast and an alarm insert that the stub provider notifies.
        val sources = listOf(
            { momentModel.invalidate(); momentModel.apply() },
            { weather.setWeather("gn:1", Weather(1.0, 0, 1.0, "rain")) },
            { host.selectLocation("#home") },
            { app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON)) },
            { app.contentResolver.insert(AlarmContract.Alarms.CONTENT_URI, ContentValues()) })
        assertEquals(List(5) { true }, sources.map { redraws(30, it) })
        // Pausing stops redraws from moment changes only.
        controller.paused = true
        assertFalse(redraws(30, sources[0]))
        // Weather for the home alias or its id refills the emptied moment with gn:1; weather for
        // another location still redraws but leaves the moment empty.
        for (locationId in listOf("#home", "gn:1", "gn:2")) {
            momentModel.moment.update(null)
            assertTrue(redraws(30) { weather.setWeather(locationId, null) })
            assertEquals(if (locationId == "gn:2") null else "gn:1", momentModel.moment.getId())
        }
        // Stopping detaches all five sources.
        controller.stop()
        assertEquals(List(5) { false }, sources.map { redraws(30, it) })
    }

    @Test
    fun providerPassesBroadcastsAndOptionsToItsController() {
        val id = add(ClockWidgetProvider::class.java)
        val provider = shadowOf(widgets).getAppWidgetProviderFor(id)
        fun broadcast() = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("appWidgetId", id).putExtra("locationId", "gn:1")
        // The controller gets the broadcast either way, but it does not redraw for one that also
        // carries extra_target_id.
        assertFalse(redraws(id) { provider.onReceive(app, broadcast().putExtra("extra_target_id", 3)) })
        assertTrue(redraws(id) { provider.onReceive(app, broadcast()) })
        // An options change reaches the controller and redraws it.
        assertTrue(redraws(id) { widgets.updateAppWidgetOptions(id, Bundle()) })
        provider.onDeleted(app, intArrayOf(id))
        // After onDeleted no controller is left to take the broadcast.
        assertFalse(redraws(id) { provider.onReceive(app, broadcast()) })
    }

    @Test
    fun configurationScreensStoreTheSettingsThatTheNextUpdateShows() {
        val big = add(ClockWidgetProvider::class.java)
        // Taps bold and show-buttons: bold turns on, and the buttons, shown by default, turn off.
        configure(ClockWidgetConfigurationActivity::class.java, big, 0, 1)
        assertEquals(Typeface.BOLD, (view(big, R.id.location_name) as TextView).typeface.style)
        assertEquals(listOf(false), shown(big, R.id.buttons_container))
        val small = add(ClockSmallWidgetProvider::class.java)
        // Taps the only box, show temperature, which stores option 1.
        configure(ClockSmallWidgetConfigurationActivity::class.java, small, 0)
        assertEquals(listOf(true), shown(small, R.id.temperature))
        assertEquals("-4°", text(small, R.id.temperature))
    }

    private fun tap(id: Int, viewId: Int): Intent? {
        view(id, viewId).performClick()
        // nextStartedActivity consumes the launch it returns, so each tap sees only its own; null
        // means nothing started.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tapsOpenTheirScreens() {
        val id = add(ClockWidgetProvider::class.java)
        assertEquals(Intent.ACTION_MAIN, tap(id, R.id.root)?.action)
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(id, R.id.time)?.action)
        // With no calendar app installed, tapping the date starts nothing.
        assertEquals(null, tap(id, R.id.date))
        val calendar = Intent(Intent.ACTION_VIEW).setClassName("com.google.android.calendar", "com.android.calendar.LaunchActivity")
        // Once a calendar resolves, the widget has to redraw before a date tap targets it.
        shadowOf(app.packageManager).addResolveInfoForIntent(calendar, ResolveInfo())
        assertTrue(redraws(id) { host.selectLocation("#home") })
        assertEquals("com.google.android.calendar", tap(id, R.id.date)?.component?.packageName)
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(id, R.id.alarm_container)?.action)
        // The configuration button opens the widget's own screen and passes its id.
        val configuration = tap(id, R.id.btn_configuration)!!
        assertEquals(ClockWidgetConfigurationActivity::class.java.name to id, configuration.component?.className to configuration.getIntExtra("appWidgetId", -1))
        val small = tap(add(ClockSmallWidgetProvider::class.java), R.id.btn_configuration)
        assertEquals(ClockSmallWidgetConfigurationActivity::class.java.name, small?.component?.className)
    }
}
