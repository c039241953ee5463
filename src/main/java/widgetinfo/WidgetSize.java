package widgetinfo;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.util.SizeF;

import java.util.List;

/** A widget's size in dp, from its options Bundle. */
public class WidgetSize {
    public final int minWidth;
    public final int maxWidth;
    public final int minHeight;
    public final int maxHeight;
    private final List<SizeF> sizes;

    public WidgetSize(Bundle options) {
        minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        sizes = options.getParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES);
    }

    /** The sizes that the launcher reports from API 31 on, or null. */
    public List<SizeF> getSizes() {
        return sizes;
    }
}
