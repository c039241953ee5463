/*
 * A process-wide switch, off by default, that any code can set.
 */
package app.core

object DebugFlags {
    @JvmField
    var isDebug = false
}
