package host;

import location.LocationInfo;
import rs.lib.mp.event.Event;

/** Tells that something of the location changed; info is null when the app has none for it. */
public class LocationChangeEvent extends Event {
    public final String locationId;
    public final LocationInfo info;

    public LocationChangeEvent(String locationId, LocationInfo info) {
        this.locationId = locationId;
        this.info = info;
    }
}
