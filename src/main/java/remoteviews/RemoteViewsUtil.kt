/*
 * Wraps RemoteViews calls. Visibility switches between VISIBLE and GONE, so a hidden view takes no
 * space; text sizes are in raw pixels; and tinting calls the view's setColorFilter.
 */
package remoteviews

import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

object RemoteViewsUtil {
    @JvmStatic
    fun setVisible(views: RemoteViews, id: Int, visible: Boolean) {
        views.setViewVisibility(id, if (visible) View.VISIBLE else View.GONE)
    }

    /** The size is in pixels. */
    @JvmStatic
    fun setTextSize(views: RemoteViews, id: Int, size: Float) {
        views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, size)
    }

    /** Tints an ImageView's image with the color. */
    @JvmStatic
    fun setImageColor(views: RemoteViews, id: Int, color: Int) {
        views.setInt(id, "setColorFilter", color)
    }
}
