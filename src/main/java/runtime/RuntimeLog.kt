/*
 * Logs a warning under the RuntimeLog tag, with a [WARN] prefix.
 */
package runtime

import app.core.Logger

object RuntimeLog {
    fun warn(text: String) {
        Logger.logWithTag("RuntimeLog", "[WARN] $text")
    }
}
