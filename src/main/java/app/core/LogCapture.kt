package app.core

/** While enabled, Logger appends every logged text to log. */
object LogCapture {
    var enabled = false
    var log = ""
}
