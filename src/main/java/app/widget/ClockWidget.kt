/*
 * Builds the RemoteViews for a clock and weather widget from a WidgetModel. setup loads widgetInfo
 * and, below Android 4.2, creates a ClockPart and a WeatherPart that fill in their own views. On
 * newer versions, createView instead configures the clock, am/pm and date views through named
 * remote method calls, using the parameters built by ConfigUpdater. Assigning width sets the wide
 * flag that selects the 145dp layouts, and dispose releases both parts.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidutil.DisplayUtil
import androidutil.IntentUtil
import androidutil.PendingIntentUtil
import app.core.ApplicationHolder
import clockparams.ConfigUpdater
import location.LocationInfoCollection
import mathutil.MathUtil
import remoteviews.RemoteViewsUtil
import runtime.RuntimeLog
import weather.WeatherFormatter
import widgetinfo.WidgetInfo
import widgets.WeatherPart
import widgets.WidgetModel
import widgetui.WidgetViews
import yo.app.R
import yo.widget.ClockPart

/**
 * Builds the clock widget's RemoteViews. widgetInfo is lateinit and read throughout createView,
 * so it must be assigned before the first createView call.
 */
class ClockWidget(private val model: WidgetModel) : ViewUpdater() {
    lateinit var widgetInfo: WidgetInfo

    private val context: Context = ApplicationHolder.getContext()
    private val clockViewParamsBuilder = ConfigUpdater(context)
    private val emptyViews = RemoteViews(context.packageName, R.layout.empty_layout)

    private var clockPart: ClockPart? = null
    private var weatherPart: WeatherPart? = null

    /**
     * Wide layout when the width reaches 145dp
     */
    private var wide = false

    /**
     * Passed to updatePausedState as the last step of every createView.
     */
    var paused = false

    var width: Int = 0
        set(value) {
            field = value
            // The threshold is recomputed on each assignment; where 145dp converts to 290 px, a
            // width of 290 or more selects the wide layouts.
            wide = value >= MathUtil.roundToInt(DisplayUtil.dpToPx(145, context))
        }

    var height = 0

    override fun dispose() {
        clockPart?.dispose()
        clockPart = null
        weatherPart?.dispose()
        weatherPart = null
    }

    override fun handleIntent(intent: Intent): Boolean = false

    override fun createView(): RemoteViews {
        // The parts exist only below API 17 (see setup), so on newer versions these calls do
        // nothing; sizes are pushed again before every build.
        weatherPart?.setWide(wide)
        clockPart?.let {
            it.setWide(wide)
            it.setHeight(height)
            it.setWidth(width)
        }

        clockViewParamsBuilder.setSize(height, width)
        // With no selected location, or no info for it, the shared empty layout is returned and
        // nothing else is built.
        val locationId = model.getLocationManager().getSelectedId() ?: return emptyViews
        val info = LocationInfoCollection.get(locationId)
        if (info == null) {
            RuntimeLog.warn("WidgetController.createView(), info is null, locationId=$locationId, skipped")
            return emptyViews
        }

        val locationName = info.getName()

        clockViewParamsBuilder.setWeatherModel(model.getWeatherModel())

        // Wide takes precedence and bold picks the variant: wide and bold gives
        // clock_widget_layout_145_bold, while narrow and not bold keeps
        // clock_widget_layout_clock_widget_layout.
        var layout = R.layout.clock_widget_layout
        if (widgetInfo.bold) {
            layout = R.layout.clock_widget_layout_bold
        }
        if (wide) {
            layout = R.layout.clock_widget_layout_145
            if (widgetInfo.bold) {
                layout = R.layout.clock_widget_layout_145_bold
            }
        }

        val views = RemoteViews(context.packageName, layout)
        WidgetViews.applyBackground(views, R.id.widget_background, widgetInfo, model.getBackgroundConfig())

        var locationViewId = R.id.location_name
        // On the older path the parts write the clock and weather views, and the location name
        // stays in location_name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            clockPart?.updateViews(views)
            weatherPart?.updateViews(views)
        } else {
            clockViewParamsBuilder.setLocationName(locationName)
            val params = clockViewParamsBuilder.build()
            RemoteViewsUtil.setVisible(views, R.id.ampm, params.showAmPm)
            // "setTimeZone" is called by name on the remote view, so the view class in the layout
            // must have a method with that name taking a String.
            views.setString(R.id.ampm, "setTimeZone", params.timeZone)
            applyTextColor(views, R.id.ampm)
            views.setString(R.id.clock, "setTimeZone", params.timeZone)
            applyTextColor(views, R.id.clock)
            val clockParamsCombined = params.textParams
            val clockParams = clockParamsCombined.clock
            RemoteViewsUtil.setTextSize(views, R.id.clock, clockParams.textSize)
            views.setViewPadding(R.id.clock, 0, clockParams.paddingTop, 0, clockParams.paddingBottom)
            val amPmParams = clockParamsCombined.amPm
            views.setViewPadding(R.id.ampm, 0, amPmParams.paddingTop, 0, amPmParams.paddingBottom)
            // amPm.textSize is in pixels.
            views.setTextViewTextSize(R.id.ampm, TypedValue.COMPLEX_UNIT_PX, amPmParams.textSize)
            // Both the 24-hour and the 12-hour formats get the same dateFormat, so the date looks
            // the same whatever the device's clock setting.
            views.setCharSequence(R.id.date, "setFormat24Hour", params.dateFormat)
            views.setCharSequence(R.id.date, "setFormat12Hour", params.dateFormat)
            views.setString(R.id.date, "setTimeZone", params.timeZone)
            applyTextColor(views, R.id.date)
            var visibleNameId = R.id.location_name
            var hiddenNameId = R.id.location_name_below
            // locationBelow swaps which of the two name views is used; the unused one is hidden
            // here, and the chosen one is shown at the end, on the same path as older versions.
            if (params.locationBelow) {
                visibleNameId = R.id.location_name_below
                hiddenNameId = R.id.location_name
            }
            RemoteViewsUtil.setVisible(views, hiddenNameId, false)
            RemoteViewsUtil.setVisible(views, R.id.alarm_container, params.hasAlarm)
            // The two empty gap views are visible exactly when the alarm container is hidden.
            RemoteViewsUtil.setVisible(views, R.id.underline_box_top_empty_gap, !params.hasAlarm)
            RemoteViewsUtil.setVisible(views, R.id.underline_box_bottom_empty_gap, !params.hasAlarm)
            if (params.hasAlarm) {
                setText(views, R.id.alarm_time, params.alarmText)
                RemoteViewsUtil.setImageColor(views, R.id.alarm_icon, widgetInfo.textColor)
                // Tapping the alarm row starts the activity from createAlarmIntent.
                val clickIntent = PendingIntentUtil.getActivity(context, 0, IntentUtil.createAlarmIntent(), 0)
                views.setOnClickPendingIntent(R.id.alarm_container, clickIntent)
            }
            locationViewId = visibleNameId
        }
        RemoteViewsUtil.setVisible(views, locationViewId, true)
        setText(views, locationViewId, locationName)

        val weather = model.getWeatherModel().getWeather()
        val tempS = WeatherFormatter.formatTemperature(weather, false, false)
        // A temperature of "?" is treated as missing weather: the icon is hidden and the wind text
        // becomes "?".
        val ok = "?" != tempS
        setText(views, R.id.temperature, tempS)
        WidgetViews.applyWeatherIcon(views, R.id.weather_icon, widgetInfo.getIconSet(), model.getWeatherModel())

        RemoteViewsUtil.setVisible(views, R.id.weather_icon, ok)
        // The wind text is the direction, followed by a space and the speed when the speed is not
        // empty.
        val sWindDirection = StringBuilder(WeatherFormatter.formatWindDirection(weather))
        val sWindSpeed = WeatherFormatter.formatWindSpeed(weather)
        if (!TextUtils.isEmpty(sWindSpeed)) {
            sWindDirection.append(" ").append(sWindSpeed)
        }
        setText(views, R.id.wind, if (ok) sWindDirection.toString() else "?")

        // show the buttons container if configured
        val buttonsConfig = model.getButtonsConfig()
        // Without a buttons config, the container keeps the visibility set in the layout.
        if (buttonsConfig != null) {
            views.setViewVisibility(R.id.buttons_container, if (!buttonsConfig.isVisible()) View.GONE else View.VISIBLE)
        }

        WidgetViews.updatePausedState(views, widgetInfo, paused)

        return views
    }

    override fun setup(widgetController: ClockWidgetController) {
        widgetInfo = model.getWidgetInfo()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            clockPart = ClockPart(widgetController)
            weatherPart = WeatherPart(widgetController)
            clockPart?.start()
            weatherPart?.start()
            weatherPart?.setWide(wide)
        }
    }

    protected fun applyTextColor(remoteViews: RemoteViews, id: Int) {
        // Forces full opacity: 255 shl 24 is 0xFF000000, and OR-ing it with a color such as
        // 0x336699 gives 0xFF336699.
        remoteViews.setTextColor(id, 255 shl 24 or widgetInfo.textColor)
    }

    protected fun setText(remoteViews: RemoteViews, id: Int, text: String?) {
        remoteViews.setTextViewText(id, text)
        applyTextColor(remoteViews, id)
    }
}
