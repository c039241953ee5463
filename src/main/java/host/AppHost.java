package host;

import java.util.ArrayList;
import java.util.List;

import core.ThreadController;
import location.LocationManager;
import weatherdata.WeatherManager;

/** What the running app shares: its weather, its selected location and its main thread. */
public final class AppHost {
    /** Told when the app selects a location; the flag says whether one is selected. */
    public interface Listener {
        void onChange(boolean selected);
    }

    private static final AppHost instance = new AppHost();
    private final WeatherManager weatherManager = new WeatherManager();
    private final LocationManager locationManager = new LocationManager();
    private final List<Listener> listeners = new ArrayList<>();

    public static AppHost getInstance() {
        return instance;
    }

    public WeatherManager getWeatherManager() {
        return weatherManager;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void selectLocation(String locationId) {
        locationManager.setSelectedId(locationId);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onChange(locationId != null);
        }
    }

    /** Runs the call on the main thread. */
    public void post(Runnable runnable) {
        ThreadController.getInstance().getHandler().post(runnable);
    }
}
