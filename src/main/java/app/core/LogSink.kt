/*
 * Writes each log line to standard output, one println per call.
 */
package app.core

object LogSink {
    fun write(line: String) {
        println(line)
    }
}
