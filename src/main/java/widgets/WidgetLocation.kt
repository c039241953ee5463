package widgets

import location.LocationInfoCollection
import location.LocationManager

/** A widget's location: the app's selected one. Its resolved id is the id of the info found for it. */
class WidgetLocation(private val locationManager: LocationManager) {
    fun getId(): String? = locationManager.getSelectedId()

    fun getResolvedId(): String? = LocationInfoCollection.get(getId())?.id ?: getId()
}
