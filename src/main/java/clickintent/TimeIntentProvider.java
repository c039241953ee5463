/*
 * Makes the PendingIntent that a tap on the small clock's time fires.
 */
package clickintent;

import android.app.PendingIntent;

import momentdata.Moment;

public interface TimeIntentProvider {
    PendingIntent create(int itemId, boolean showProgram, Moment moment, long weatherTime);
}
