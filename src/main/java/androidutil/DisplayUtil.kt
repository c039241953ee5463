package androidutil

import android.content.Context
import mathutil.MathUtil

object DisplayUtil {
    /** dp in pixels for the context's density. */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density

    /** dp in whole pixels for the context's density. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = MathUtil.roundToInt(dpToPx(dp, context))
}
