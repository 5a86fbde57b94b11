// Stand-in for Google Maps Android API v2's UiSettings: keeps the flags.
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Never read, though the real class has a matching is...Enabled getter for each flag.
     */
    private boolean zoomControls;
    private boolean compass;
    private boolean allGestures;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }
}
