/*
 * Builds and refreshes the RemoteViews of a home-screen clock widget, in a small layout when the
 * widget type is 6 and a big layout otherwise. createRemoteViews picks the builder, which disposes
 * the previous view updaters, creates new ones (one per reported size on newer APIs), and attaches
 * click PendingIntents; doUpdateRemoteViews pushes the result to AppWidgetManager. doStart
 * subscribes to moment-model changes, weather-manager changes, screen-on broadcasts and an alarm
 * content observer, each of which triggers a redraw, and doStop undoes them, so doStop must follow
 * a doStart. Intents carrying target id 3 are routed back to the updaters.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.SizeF;
import android.widget.RemoteViews;

import alarm.AlarmContract;

import androidutil.DisplayUtil;
import androidutil.IntentUtil;
import androidutil.PendingIntentUtil;

import app.core.DebugFlags;

import clickintent.DateIntentProvider;
import clickintent.TimeIntentProvider;

import clockparams.ConfigUpdater;

import core.Logger;
import core.ThreadController;

import host.AppHost;
import host.LocationChangeEvent;

import launch.LaunchIntentFactory;

import locationid.LocationIds;

import momentdata.Moment;

import momentmodel.MomentModel;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import timeutil.TimeFormat;

import weatherdata.WeatherManager;

import widgetinfo.WidgetInfo;
import widgetinfo.WidgetSize;

import widgetstyle.StyleResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yo.app.R;
import yo.widget.WidgetController;
import yo.widget.clock.ClockSmallWidgetConfigurationActivity;
import yo.widget.clock.ClockWidgetConfigurationActivity;
import yo.widget.clock.ClockWidgetProvider;

public class ClockWidgetController extends WidgetController {
	/**
	 * Updaters made by the most recent build; onIntent forwards target-id-3 intents to them, and
	 * they are disposed before each rebuild and on stop.
	 */
	private List<ViewUpdater> updaters;
	/**
	 * Cursor over the alarms content URI, opened in doStart only to carry alarmObserver; it stays
	 * null if the query returns null, and it is reset to null in doStop.
	 */
	private Cursor alarmCursor;
	private ContentObserver alarmObserver;
    private EventListener<Event> momentListener = (e) -> onMomentModelChange(e);
    private EventListener<Event> locationListener = (e) -> onLocationChanged(e);
    private final AppHost.Listener weatherListener = (e) -> onWeatherChanged(e);

	/**
	 * Redraws when the screen turns on; registered in doStart and unregistered in doStop.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				invalidate();
			}
		}
	};

	public ClockWidgetController(Context context, WidgetInfo model) {
		// Type 6 marks the small clock; the same check also selects the builder and the
		// configuration activity.
		super(context, model, model.type == 6 ? "SmallClockWidgetController" : "BigClockWidgetController");
		this.updaters = new ArrayList<ViewUpdater>();
		new ConfigUpdater(this.context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			updateWidgetSize(getWidgetOptions());
		}
        // The weather listener is added at construction rather than in doStart, and it is removed
        // in doStop.
        AppHost.getInstance().addListener(weatherListener);
	}

    /**
     * Any weather-host notification recomputes the size from the current options and schedules a
     * redraw; the boolean is not consulted.
     */
    private void onWeatherChanged(boolean e) {
        updateWidgetSize(getWidgetOptions());
        invalidate();
    }

	/**
	 * Puts the widget id, the location id and the formatted date on the intent so the receiver can
	 * tell which widget and which day was tapped.
	 */
	private void putDateExtras(Intent intent, long weatherTime) {
		intent.putExtra("appWidgetId", widgetModel.getWidgetInfo().id);
		intent.putExtra("locationId", widgetModel.getLocation().getId());
		intent.putExtra("date", TimeFormat.formatDate(weatherTime));
	}

	/**
	 * A fixed size, when set, overrides the options. Portrait takes the narrowest width and the
	 * tallest height, and landscape the reverse: with min 110x110 dp and max 200x180 dp in
	 * portrait, this gives 110 dp wide and 180 dp tall, which is then converted to pixels and
	 * logged.
	 */
	private void updateWidgetSize(Bundle widgetOptions) {
		WidgetSize size = new WidgetSize(widgetOptions);
		if (this.getFixedSize() != null) {
			size = this.getFixedSize();
		}
		boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int width = DisplayUtil.dpToPx(this.context, isPortrait ? size.minWidth : size.maxWidth);
		int height = DisplayUtil.dpToPx(this.context, isPortrait ? size.maxHeight : size.minHeight);
		this.logFormat(this.getLogTag(), "updateWidgetSize: width=%d, height=%d", width, height);
	}

	/**
	 * The root opens the app's root intent, the time opens the alarm list (on API 19+, otherwise
	 * the set-alarm screen), and the configuration button opens settings. The date gets a handler
	 * only when a specific calendar activity resolves; otherwise the date has no handler of its
	 * own. decorate runs last, and the same object is returned.
	 */
	private RemoteViews setupClickListeners(RemoteViews remoteViews) {
		remoteViews.setOnClickPendingIntent(R.id.root, this.createRootPendingIntent());
		Intent intentShowAlarms = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intentShowAlarms = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		} else {
			intentShowAlarms = new Intent(AlarmClock.ACTION_SET_ALARM);
		}
		intentShowAlarms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		remoteViews.setOnClickPendingIntent(R.id.time, PendingIntentUtil.getActivity(this.context, 0, intentShowAlarms, 0));
		Intent calendarIntent = new Intent("android.intent.action.VIEW");
		calendarIntent.setComponent(new ComponentName("com.google.android.calendar",
                "com.android.calendar.LaunchActivity"));
		if ( IntentUtil.isResolvable(this.context, calendarIntent)) {
			PendingIntent contentIntent = PendingIntentUtil.getActivity(this.context, 0, calendarIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.date, contentIntent);
		}
		PendingIntent configurationPendingIntent = this.createConfigurationPendingIntent();
		remoteViews.setOnClickPendingIntent(R.id.btn_configuration, configurationPendingIntent);
		decorate(remoteViews);
		return remoteViews;
	}

	/**
	 * A fresh request code from the counter keeps this PendingIntent distinct from earlier ones,
	 * while FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
	 */
	private PendingIntent createConfigurationPendingIntent() {
		int requestCode = ++requestCodeCounter;
		Class<?> cls = ClockWidgetConfigurationActivity.class;
		if (widgetModel.getWidgetInfo().type == 6) {
			cls = ClockSmallWidgetConfigurationActivity.class;
		}
		Intent intent = this.createActivityIntent(cls);
		return PendingIntentUtil.getActivity(this.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * On API 31+ with a size list, one ClockWidget is built per reported size and combined into a
	 * size-keyed RemoteViews so the launcher can pick the layout that fits. Otherwise a single
	 * layout is built from the orientation-based pixel size, using the same rule as
	 * updateWidgetSize.
	 */
	private RemoteViews buildBigRemoteViews() {
        // Old updaters must be disposed and dropped first; otherwise the list would grow with
        // every redraw, and onIntent would also reach stale updaters.
        clearUpdaters();

        boolean isNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
		Bundle options = this.getWidgetOptions();
		WidgetSize size = new WidgetSize(options);
		boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int w = DisplayUtil.dpToPx(this.context, isPortrait ? size.minWidth : size.maxWidth);
		int h = DisplayUtil.dpToPx(this.context, isPortrait ? size.maxHeight : size.minHeight);
		if (size.getSizes() != null && isNewApi) {
            Map<SizeF, RemoteViews> remoteViewsMap = new HashMap<>();
            for (SizeF v : size.getSizes()) {
                ClockWidget mainUpdater = new ClockWidget(this.widgetModel);
                mainUpdater.setRepository(this.getWidgetRepository());
                // Size keys are in dp as floats, so they are rounded before the pixel conversion.
                mainUpdater.setWidth(DisplayUtil.dpToPx(context, Math.round(v.getWidth())));
                mainUpdater.setHeight(DisplayUtil.dpToPx(context, Math.round(v.getHeight())));
                mainUpdater.setPaused(this.paused);
                mainUpdater.setController(this);
                this.updaters.add(mainUpdater);
                RemoteViews remoteViews = mainUpdater.buildRemoteViews();
                remoteViewsMap.put(v, setupClickListeners(remoteViews));
            }
            return new RemoteViews(remoteViewsMap);
        } else {
            ClockWidget mainUpdater = new ClockWidget(this.widgetModel);
            mainUpdater.setRepository(this.getWidgetRepository());
            mainUpdater.setWidth(w);
            mainUpdater.setHeight(h);
            mainUpdater.setPaused(this.paused);
            mainUpdater.setController(this);
            this.updaters.add(mainUpdater);
            RemoteViews remoteViews = mainUpdater.buildRemoteViews();
            return setupClickListeners(remoteViews);
        }
	}

	/**
	 * Follows the same split as the big layout. Each per-size builder treats its layout as
	 * portrait when height exceeds width, so a 120x200 dp entry is portrait; the single-layout
	 * fallback uses the device orientation instead.
	 */
	private RemoteViews buildSmallRemoteViews() {
        clearUpdaters();
        Bundle options = this.getWidgetOptions();
		WidgetSize size = new WidgetSize(options);
        List<SizeF> sizes = size.getSizes();
        boolean isNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        if (sizes != null && isNewApi) {
            List<SizeF> sizeList = size.getSizes();
            Map<SizeF, RemoteViews> remoteViewsMap = new HashMap<>();
            for (int i = 0; i < sizeList.size(); i++) {
                SizeF v = sizeList.get(i);
                RemoteViewsBuilder viewUpdater = createViewUpdater();
                int w = DisplayUtil.dpToPx(context, Math.round(v.getWidth()));
                int h = DisplayUtil.dpToPx(context, Math.round(v.getHeight()));
                viewUpdater.setSize(w, h, v.getHeight() > v.getWidth());
                this.updaters.add(viewUpdater);
                RemoteViews remoteViews = viewUpdater.build();
                remoteViewsMap.put(v, setupClickListeners(remoteViews));
            }
            // Logs how many size variants were produced, in debug builds only.
            if (DebugFlags.isDebug) {
                Logger.debugf(getLogTag(), "view count %d", remoteViewsMap.size());
            }
            return new RemoteViews(remoteViewsMap);
        }
        RemoteViewsBuilder viewUpdater = createViewUpdater();
        boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int w = DisplayUtil.dpToPx(this.context, isPortrait ? size.minWidth : size.maxWidth);
        int h = DisplayUtil.dpToPx(this.context, isPortrait ? size.maxHeight : size.minHeight);
        viewUpdater.setSize(w, h, isPortrait);
        this.updaters.add(viewUpdater);
        RemoteViews remoteViews = viewUpdater.build();
        return setupClickListeners(remoteViews);
	}

    /**
     * Creates a builder wired to the moment model, the resolved style, the location and
     * configuration click providers, the date and time providers, and the current pause and active
     * state.
     */
    private RemoteViewsBuilder createViewUpdater() {
        RemoteViewsBuilder viewUpdater = new RemoteViewsBuilder(widgetModel.getMomentModel());
        viewUpdater.setStyle(StyleResolver.resolve(this.getWidgetRepository(), this.style));
        viewUpdater.getClickHandlers().setLocationIntentProvider(() -> createLocationPendingIntent());
        viewUpdater.getClickHandlers().setConfigurationIntentProvider(() -> createConfigurationClickIntent());
        // The DateIntentProvider slot is fed createTimeEventPendingIntent, and the
        // TimeIntentProvider slot is fed createDayEventPendingIntent.
        DateIntentProvider timeCallback = (itemId, showProgram, moment, weatherTime) -> createTimeEventPendingIntent(itemId, showProgram, moment, weatherTime);
        TimeIntentProvider dayCallback = (itemId, showProgram, moment, weatherTime) -> createDayEventPendingIntent(itemId, showProgram, moment, weatherTime);
        viewUpdater.setDateIntentProvider(timeCallback);
        viewUpdater.setTimeIntentProvider(dayCallback);
        WeatherManager weatherManager = AppHost.getInstance().getWeatherManager();
        // Falls back to widget option 0 when no weather manager exists yet.
        viewUpdater.setWidgetOption(weatherManager != null ? weatherManager.getWidgetOption(this.widgetModel.getWidgetInfo().id) : 0);
        viewUpdater.setStyle(StyleResolver.resolve(this.getWidgetRepository(), this.style));
        viewUpdater.setPaused(this.paused);
        viewUpdater.setActive(this.isActive());
        return viewUpdater;
    }

	/**
	 * On a resize, the size is recomputed from the new options before the redraw is scheduled.
	 */
	@Override
	public void onOptionsChanged(Bundle options) {
		super.onOptionsChanged(options);
		updateWidgetSize(options);
		this.invalidate();
	}

	@Override
	public RemoteViews createRemoteViews() {
        boolean isSmall = widgetModel.getWidgetInfo().type == 6;
		return isSmall ? this.buildSmallRemoteViews() : this.buildBigRemoteViews();
	}

	/**
	 * Does nothing without a model or while inactive. Target-id-3 intents, which come from
	 * createUpdateIntent broadcasts, go to the updaters until one returns true. Any other intent
	 * triggers a reload only when it carries a locationId extra.
	 */
	@Override
	public void onIntent(Intent intent) {
		super.onIntent(intent);
		if (this.widgetModel == null) {
			return;
		}
		if (!this.isActive()) {
			return;
		}
		// -1 is the default when the extra is absent, so such intents fall through to the
		// locationId check.
		int id = intent.getIntExtra("extra_target_id", -1);
		if (id == 3) {
			// Stops at the first updater that handles the intent.
			for (ViewUpdater updater : updaters) {
				if (updater.handleIntent(intent)) {
					break;
				}
			}
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras.getString("locationId") == null) {
			return;
		}
		this.reload();
	}

	@Override
	protected void doStart() {
		this.invalidate();
		this.widgetModel.getMomentModel().onChange.add(this.momentListener);
		AppHost.getInstance().getWeatherManager().onChange.add(this.locationListener);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		this.context.registerReceiver(this.screenReceiver, filter);
		Uri uri = AlarmContract.Alarms.CONTENT_URI;
		this.alarmCursor = this.context.getContentResolver().query(uri, null, null, null, null);
        // The observer runs on the shared ThreadController handler and rebuilds the views
        // directly, rather than through invalidate, whenever the alarm data changes.
        this.alarmObserver = new ContentObserver(ThreadController.getInstance().getHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri changedUri) {
                Logger.info(getLogTag(), "onAlarmsUpdated");
                doUpdateRemoteViews();
            }
        };
		// ContentResolver.query can return null; in that case the observer is never attached and
		// alarm changes cause no redraw.
		if (this.alarmCursor != null) {
			this.alarmCursor.registerContentObserver(this.alarmObserver);
		}
	}

	@Override
	protected void doStop() {
		this.context.unregisterReceiver(this.screenReceiver);
		this.widgetModel.getMomentModel().onChange.remove(this.momentListener);
		AppHost.getInstance().getWeatherManager().onChange.remove(this.locationListener);
        AppHost.getInstance().removeListener(weatherListener);
		this.clearUpdaters();
		// The observer is detached before the cursor is closed, and both fields are cleared so a
		// later doStart creates fresh ones.
		if (this.alarmCursor != null) {
			this.alarmCursor.unregisterContentObserver(this.alarmObserver);
			this.alarmCursor.close();
			this.alarmCursor = null;
		}
		this.alarmObserver = null;
	}

	private void clearUpdaters() {
		for (ViewUpdater updater : updaters) {
			updater.dispose();
		}
		updaters.clear();
	}
	
	/**
	 * With showProgram set, builds an intent to the main app with action "open". Otherwise builds
	 * an update broadcast to ClockWidgetProvider with target id 3 and the item id, which onIntent
	 * hands back to the updaters.
	 */
	private Intent createUpdateIntent(boolean showProgram, int itemId) {
		Intent intent;
		if (showProgram) {
			intent = LaunchIntentFactory.createMainIntent(context);
			intent.setAction("open");
		} else {
			intent = new Intent(this.getAppContext(), ClockWidgetProvider.class);
			intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
			intent.putExtra("extra_target_id", 3);
			intent.putExtra("extra_item_id", itemId);
		}
		return intent;
	}
	
	/**
	 * Activity intents become activity PendingIntents and broadcasts become broadcast ones, each
	 * with FLAG_UPDATE_CURRENT and the caller's request code.
	 */
	private PendingIntent createPendingIntent(Intent intent, boolean showProgram, int requestCode) {
		if (showProgram) {
			return PendingIntentUtil.getActivity(this.getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return PendingIntentUtil.getBroadcast(this.getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent createLocationPendingIntent() {
        return this.createOpenAppPendingIntent();
	}
	
	private PendingIntent createConfigurationClickIntent() {
		return createConfigurationPendingIntent();
	}
	
	/**
	 * Carries the item id and the date extras; each call takes its own request code.
	 */
	private PendingIntent createTimeEventPendingIntent(int itemId, boolean showProgram, Moment moment, long weatherTime) {
		Intent intent = createUpdateIntent(showProgram, itemId);
		putDateExtras(intent, weatherTime);
		return createPendingIntent(intent, showProgram, this.nextRequestCode());
	}

	/**
	 * Uses item id -1 and the alarm extras instead of the date extras.
	 */
	private PendingIntent createDayEventPendingIntent(int id, boolean showProgram, Moment moment, long weatherTime) {
		Intent intent = createUpdateIntent(showProgram, -1);
		putAlarmExtras(intent, moment, weatherTime);
		return createPendingIntent(intent, showProgram, this.nextRequestCode());
	}
	
	/**
	 * The time extra is added only when weatherTime is nonzero; the location id and widget id are
	 * always added.
	 */
	protected void putAlarmExtras(Intent intent, Moment moment, long weatherTime) {
		moment.getId();
		intent.putExtra("locationId", this.widgetModel.getLocation().getId());
		if (weatherTime != 0) {
			intent.putExtra("time", TimeFormat.formatTime(weatherTime));
		}
		intent.putExtra("appWidgetId", this.widgetModel.getWidgetInfo().id);
	}
	
	private void onMomentModelChange(Event e) {
		if (Logger.verbose) {
			Logger.debug(this.getLogTag(), "onMomentModelChange()");
		}
		// While paused, model changes are ignored; the next start invalidates anyway.
		if (this.paused) {
			return;
		}
		this.invalidate();
	}

	/**
	 * When the event's location matches the widget's location id or its resolved id, the event
	 * info is written into the moment, then invalidated and applied. The widget is redrawn whether
	 * or not it matched.
	 */
	private void onLocationChanged(Event ev) {
		LocationChangeEvent e = (LocationChangeEvent)ev;
		if (LocationIds.same(this.widgetModel.getLocation().getId(), e.locationId) || LocationIds.same(this.widgetModel.getLocation().getResolvedId(), e.locationId)) {
            MomentModel momentModel = widgetModel.getMomentModel();
            momentModel.moment.update(e.info);
            momentModel.invalidate();
            momentModel.apply();
        }
		this.invalidate();
	}

	@SuppressLint(value={"NewApi", "InlinedApi"})
	@Override
	protected void doUpdateRemoteViews() {
		if (Logger.verbose) {
			Logger.debug(this.getLogTag(), "doUpdateRemoteViews(), id=" + this.getWidgetId());
		}
		RemoteViews remoteViews = this.createRemoteViews();
		if (remoteViews == null) {
			return;
		}
        if (getWidgetRepository().get(this.getWidgetId()).type == 6) {
			AppWidgetManager.getInstance(this.context).updateAppWidget(this.getWidgetId(), remoteViews);
			return;
		}
		AppWidgetManager.getInstance(this.context).updateAppWidget(this.getWidgetId(), remoteViews);
	}
}
