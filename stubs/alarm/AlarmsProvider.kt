/*
 * Keeps inserted alarms in memory for query and notifies CONTENT_URI on insert; update and delete
 * change nothing and return 0.
 */
package alarm

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

/**
 * Stand-in for the clock app's alarms provider, another program: keeps the alarms it is given in
 * memory and notifies each change on AlarmContract.Alarms.CONTENT_URI.
 */
class AlarmsProvider : ContentProvider() {
    private val alarms = ArrayList<Array<Any?>>()

    override fun onCreate() = true

    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_id", "hour", "minutes")).apply {
            alarms.forEach { addRow(it) }
            setNotificationUri(context!!.contentResolver, AlarmContract.Alarms.CONTENT_URI)
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        alarms.add(arrayOf(alarms.size + 1, values?.getAsInteger("hour"), values?.getAsInteger("minutes")))
        context!!.contentResolver.notifyChange(AlarmContract.Alarms.CONTENT_URI, null)
        return Uri.withAppendedPath(AlarmContract.Alarms.CONTENT_URI, alarms.size.toString())
    }

    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
