/*
 * Holds the Application globally; getContext throws until application is assigned.
 */
package app.core

import android.app.Application
import android.content.Context

object ApplicationHolder {
    lateinit var application: Application

    fun getContext(): Context {
        return application
    }
}
