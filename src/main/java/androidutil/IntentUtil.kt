/*
 * Builds an intent showing the clock app's alarms in a new task, and checks whether some activity
 * resolves an intent.
 */
package androidutil

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock

object IntentUtil {
    /** Opens the clock app's alarms. */
    @JvmStatic
    fun createAlarmIntent(): Intent = Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    @JvmStatic
    fun isResolvable(context: Context, intent: Intent): Boolean = context.packageManager.resolveActivity(intent, 0) != null
}
