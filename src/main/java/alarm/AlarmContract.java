package alarm;

import android.net.Uri;

/** The contract of the clock app's alarms provider, which notifies changes on CONTENT_URI. */
public final class AlarmContract {
    public static final String AUTHORITY = "com.android.deskclock";

    public static final class Alarms {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarms");
    }
}
