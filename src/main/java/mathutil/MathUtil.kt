/*
 * Rounds half up to the nearest int: 2.5f gives 3, and -2.5f gives -2.
 */
package mathutil

object MathUtil {
    fun roundToInt(value: Float): Int = Math.round(value)
}
