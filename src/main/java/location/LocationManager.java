package location;

/** Holds the location that the app has selected; AppHost.selectLocation changes it. */
public class LocationManager {
    private String selectedId;

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
