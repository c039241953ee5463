/*
 * Builds the launcher intent for this app's own package, in a new task so that a non-activity
 * context can start it.
 */
package launch;

import android.content.Context;
import android.content.Intent;

public final class LaunchIntentFactory {
    /** Opens the app's main screen. */
    public static Intent createMainIntent(Context context) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
