// Stand-in for Google Maps Android API v2's Marker: keeps title, position and icon.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private String title;
    private LatLng position;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        // Only title, position and icon come from the options; the snippet, anchor and other
        // options are not kept.
        title = options.title;
        position = options.position;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Asks the map's adapter for the window, as the real map does; nothing is drawn. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null)
            adapter.getInfoContents(this);
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
