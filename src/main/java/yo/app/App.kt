/*
 * Stores this Application in ApplicationHolder, then calls Bootstrap.ensureInitialized when the
 * process creates it.
 */
package yo.app

import android.app.Application
import app.core.ApplicationHolder
import bootstrap.Bootstrap

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ApplicationHolder.application = this
        Bootstrap.ensureInitialized()
    }
}
