package clockparams

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import location.LocationInfoCollection
import timeutil.TimeFormat
import weatherdata.WeatherModel
import java.util.TimeZone

class TextParams(val textSize: Float, val paddingTop: Int, val paddingBottom: Int)

class ClockTextParams(val clock: TextParams, val amPm: TextParams)

class ClockParams(
    val showAmPm: Boolean,
    val timeZone: String,
    val textParams: ClockTextParams,
    val dateFormat: String,
    val locationBelow: Boolean,
    val hasAlarm: Boolean,
    val alarmText: String?
)

/** Works out the big clock's view params from its size in pixels, its location and the next alarm. */
class ConfigUpdater(private val context: Context) {
    private var height = 0
    private var width = 0
    private var weatherModel: WeatherModel? = null
    private var locationName = ""

    fun setSize(height: Int, width: Int) {
        this.height = height
        this.width = width
    }

    fun setWeatherModel(weatherModel: WeatherModel) {
        this.weatherModel = weatherModel
    }

    fun setLocationName(locationName: String) {
        this.locationName = locationName
    }

    fun build(): ClockParams {
        val zone = LocationInfoCollection.get(weatherModel?.location?.getId())?.timeZone ?: TimeZone.getDefault().id
        // The clock takes 40% of the height, at most; its five characters take 80% of the width. A
        // name longer than 16 characters goes below the date, where it has the whole width.
        val clockSize = minOf(height * 0.4f, width / 3.5f)
        val textParams = ClockTextParams(TextParams(clockSize, 0, 0), TextParams(clockSize / 3, 0, 0))
        // The next alarm can be read from API 21 on; before that the alarm row stays hidden.
        val alarm = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) null
            else (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextAlarmClock
        return ClockParams(
            !DateFormat.is24HourFormat(context), zone, textParams, "EEE, d MMM",
            locationName.length > 16, alarm != null, alarm?.let { TimeFormat.formatTime(it.triggerTime) }
        )
    }
}
