/*
 * Builds the small clock's RemoteViews anew on each build from the moment model, the app's weather
 * for the moment's location and the values given to the setters; build reads those values, so they
 * must be set first. Both ClickHandlers providers are invoked on every build, while the time and
 * date providers are used only while active. createView, the ViewUpdater hook, just delegates to
 * build.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.core.ApplicationHolder;
import clickintent.DateIntentProvider;
import clickintent.TimeIntentProvider;
import host.AppHost;
import kotlin.jvm.functions.Function0;
import location.LocationInfo;
import momentdata.Moment;
import momentmodel.MomentModel;
import remoteviews.RemoteViewsUtil;
import weather.WeatherFormatter;
import widgetui.WidgetViews;
import yo.app.R;

/** Builds the small clock's views from its moment model. */
public class RemoteViewsBuilder extends ViewUpdater {
    /**
     * Lazily called factories for the tap intents of the location name and the configuration
     * button, each invoked once per build.
     */
    public static final class ClickHandlers {
        private Function0<PendingIntent> locationIntentProvider;
        private Function0<PendingIntent> configurationIntentProvider;

        public void setLocationIntentProvider(Function0<PendingIntent> provider) {
            locationIntentProvider = provider;
        }

        public void setConfigurationIntentProvider(Function0<PendingIntent> provider) {
            configurationIntentProvider = provider;
        }
    }

    private final MomentModel momentModel;
    private final ClickHandlers clickHandlers = new ClickHandlers();
    private DateIntentProvider dateIntentProvider;
    private TimeIntentProvider timeIntentProvider;
    /**
     * Passed straight to setTextColor, so it holds an ARGB color rather than a style index.
     */
    private int style;
    /**
     * Only 1 shows the temperature.
     */
    private int widgetOption;
    private boolean paused;
    private boolean active;
    private int width;
    private int height;
    private boolean portrait;

    public RemoteViewsBuilder(MomentModel momentModel) {
        this.momentModel = momentModel;
    }

    public ClickHandlers getClickHandlers() {
        return clickHandlers;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setDateIntentProvider(DateIntentProvider provider) {
        dateIntentProvider = provider;
    }

    public void setTimeIntentProvider(TimeIntentProvider provider) {
        timeIntentProvider = provider;
    }

    public void setWidgetOption(int widgetOption) {
        this.widgetOption = widgetOption;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * These are pixel sizes, because build hands a fraction of them to setTextSize. A 400 px wide
     * upright widget gets a 100 px clock, and a 300 px tall flat one gets a 150 px clock.
     */
    public void setSize(int width, int height, boolean portrait) {
        this.width = width;
        this.height = height;
        this.portrait = portrait;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Returns false for every intent, so this builder takes no broadcast.
        return false;
    }

    @Override
    public RemoteViews createView() {
        return build();
    }

    public RemoteViews build() {
        Context context = ApplicationHolder.INSTANCE.getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_small_widget_layout);
        // Without a location, the clock and date fall back to the device's time zone and the name
        // shows empty.
        Moment moment = momentModel.moment;
        LocationInfo location = moment.getLocation();
        // setString calls the view's setTimeZone method by name with the zone id.
        views.setString(R.id.clock, "setTimeZone", moment.getTimeZone());
        views.setString(R.id.date, "setTimeZone", moment.getTimeZone());
        views.setTextViewText(R.id.location_name, location != null ? location.getName() : "");
        // The weather is looked up by the moment's id. Without a temperature it shows "?";
        // otherwise it shows whole degrees with no plus sign or unit, so 21.6 shows as 22°.
        views.setTextViewText(R.id.temperature, WeatherFormatter.formatTemperature(
                AppHost.getInstance().getWeatherManager().getWeather(moment.getId()), false, false));
        // The text is set even when the view is hidden.
        RemoteViewsUtil.setVisible(views, R.id.temperature, widgetOption == 1);
        for (int id : new int[] {R.id.clock, R.id.date, R.id.location_name, R.id.temperature}) {
            views.setTextColor(id, style);
        }
        // The clock takes a quarter of the width when upright, else half the height.
        RemoteViewsUtil.setTextSize(views, R.id.clock, portrait ? width / 4f : height / 2f);
        // No WidgetInfo is passed, so the paused flag alone sets the root's alpha.
        WidgetViews.INSTANCE.updatePausedState(views, null, paused);
        views.setOnClickPendingIntent(R.id.location_name, clickHandlers.locationIntentProvider.invoke());
        views.setOnClickPendingIntent(R.id.btn_configuration, clickHandlers.configurationIntentProvider.invoke());
        // While the widget is active, a tap on the time or the date opens the app at that moment.
        if (active) {
            views.setOnClickPendingIntent(R.id.clock, timeIntentProvider.create(-1, true, moment, 0));
            views.setOnClickPendingIntent(R.id.date,
                    dateIntentProvider.create(0, true, moment, System.currentTimeMillis()));
        }
        return views;
    }
}
