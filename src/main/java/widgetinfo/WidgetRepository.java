/*
 * Stores each widget's settings in a private preferences file named widgets, under keys made of
 * its id, a dot and the field name, such as 7.type. get counts a widget as stored only when its
 * type key exists, and falls back to WidgetInfo's defaults for other missing keys.
 */
package widgetinfo;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps each widget's WidgetInfo in SharedPreferences, so that it outlives the process. */
public class WidgetRepository {
    private final SharedPreferences prefs;

    public WidgetRepository(Context context) {
        prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
    }

    /** The widget's info, or null when none is stored. */
    public WidgetInfo get(int id) {
        String key = id + ".";
        if (!prefs.contains(key + "type")) {
            return null;
        }
        WidgetInfo info = new WidgetInfo();
        info.id = id;
        info.type = prefs.getInt(key + "type", 0);
        info.bold = prefs.getBoolean(key + "bold", false);
        info.textColor = prefs.getInt(key + "textColor", info.textColor);
        info.showButtons = prefs.getBoolean(key + "showButtons", true);
        info.option = prefs.getInt(key + "option", 0);
        return info;
    }

    public void put(WidgetInfo info) {
        String key = info.id + ".";
        // apply updates memory at once and disk later, so a following get already sees the values.
        prefs.edit().putInt(key + "type", info.type).putBoolean(key + "bold", info.bold)
                .putInt(key + "textColor", info.textColor).putBoolean(key + "showButtons", info.showButtons)
                .putInt(key + "option", info.option).apply();
    }
}
