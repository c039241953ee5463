package weatherdata;

import java.util.HashMap;
import java.util.Map;

import app.core.ApplicationHolder;
import host.LocationChangeEvent;
import location.LocationInfoCollection;
import rs.lib.mp.event.Event;
import signal.Signal;
import weather.Weather;
import widgetinfo.WidgetInfo;
import widgetinfo.WidgetRepository;

/**
 * The weather of each location, by location id, as the app hands it in; each change is told on
 * onChange as a LocationChangeEvent.
 */
public class WeatherManager {
    public final Signal<Event> onChange = new Signal<>();
    private final Map<String, Weather> weathers = new HashMap<>();

    public Weather getWeather(String locationId) {
        return weathers.get(locationId);
    }

    public void setWeather(String locationId, Weather weather) {
        weathers.put(locationId, weather);
        onChange.dispatch(new LocationChangeEvent(locationId, LocationInfoCollection.get(locationId)));
    }

    /** The small clock's option, from its settings: 1 shows the temperature. */
    public int getWidgetOption(int widgetId) {
        WidgetInfo info = new WidgetRepository(ApplicationHolder.INSTANCE.getContext()).get(widgetId);
        return info != null ? info.option : 0;
    }
}
