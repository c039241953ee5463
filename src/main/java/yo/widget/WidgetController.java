package yo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Locale;

import androidutil.PendingIntentUtil;
import core.Logger;
import launch.LaunchIntentFactory;
import widgetinfo.WidgetInfo;
import widgetinfo.WidgetRepository;
import widgetinfo.WidgetSize;
import widgets.WidgetModel;

/**
 * Drives one widget: start attaches what keeps it current and draws it, stop detaches that. Its
 * views reach AppWidgetManager through doUpdateRemoteViews.
 */
public abstract class WidgetController {
    public final Context context;
    public final WidgetModel widgetModel;
    /** A paused widget is drawn dimmed, and a moment change doesn't redraw it. */
    public boolean paused;
    protected int style;
    protected int requestCodeCounter;
    private final String logTag;
    private boolean active;

    protected WidgetController(Context context, WidgetInfo info, String logTag) {
        this.context = context;
        this.widgetModel = new WidgetModel(info);
        this.logTag = logTag;
    }

    public void start() {
        active = true;
        doStart();
    }

    public void stop() {
        if (!active) {
            return;
        }
        active = false;
        doStop();
    }

    public boolean isActive() {
        return active;
    }

    protected abstract void doStart();

    protected abstract void doStop();

    public abstract RemoteViews createRemoteViews();

    protected abstract void doUpdateRemoteViews();

    /** Redraws the widget while it is started. */
    public void invalidate() {
        if (active) {
            doUpdateRemoteViews();
        }
    }

    /** Reads the widget's settings again and redraws. */
    public void reload() {
        WidgetInfo info = getWidgetRepository().get(getWidgetId());
        if (info != null) {
            widgetModel.setWidgetInfo(info);
        }
        invalidate();
    }

    public void onOptionsChanged(Bundle options) {
    }

    public void onIntent(Intent intent) {
    }

    public Bundle getWidgetOptions() {
        return AppWidgetManager.getInstance(context).getAppWidgetOptions(getWidgetId());
    }

    /** A size that replaces the options' size; the clocks follow their options, so none. */
    public WidgetSize getFixedSize() {
        return null;
    }

    public WidgetRepository getWidgetRepository() {
        return new WidgetRepository(context);
    }

    public int getWidgetId() {
        return widgetModel.getWidgetInfo().id;
    }

    public String getLogTag() {
        return logTag;
    }

    public void logFormat(String tag, String format, Object... args) {
        Logger.info(tag, String.format(Locale.US, format, args));
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public int nextRequestCode() {
        return ++requestCodeCounter;
    }

    protected Intent createActivityIntent(Class<?> cls) {
        return new Intent(context, cls).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    protected PendingIntent createOpenAppPendingIntent() {
        return PendingIntentUtil.getActivity(context, nextRequestCode(), LaunchIntentFactory.createMainIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent createRootPendingIntent() {
        return createOpenAppPendingIntent();
    }

    /** Adds what every widget of the app shows to a widget's views; the clocks need nothing more. */
    protected void decorate(RemoteViews views) {
    }
}
