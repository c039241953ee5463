/*
 * Wraps the Handler through which work is posted to one thread.
 */
package rs.lib.mp.thread

import android.os.Handler

class RsThread(val handler: Handler)
