// Stand-in for Google Maps Android API v2's CameraUpdate: a new target and/or zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    /** A null target or zoom keeps the camera's current one. */
    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Not in the real CameraUpdate; moveCamera uses it to build the next position.
     */
    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition.Builder().target(target != null ? target : camera.target)
                .zoom(zoom != null ? zoom : camera.zoom).build();
    }
}
