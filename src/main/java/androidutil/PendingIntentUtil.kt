/*
 * Both factories pass the caller's flags through immutable, which adds FLAG_IMMUTABLE only on API
 * 31 (S) and later and leaves older releases' flags as given.
 */
package androidutil

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** PendingIntents that are immutable from API 31 on, where one must say so. */
object PendingIntentUtil {
    @JvmStatic
    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, immutable(flags))

    @JvmStatic
    fun getBroadcast(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, immutable(flags))

    /**
     * Example: flags 0 become FLAG_IMMUTABLE on API 31, but stay 0 on API 30.
     */
    private fun immutable(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags or PendingIntent.FLAG_IMMUTABLE else flags
}
