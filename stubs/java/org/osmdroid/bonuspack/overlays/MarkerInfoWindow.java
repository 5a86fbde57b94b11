// Stand-in for the osmdroid bonus pack's MarkerInfoWindow: a layout shown on the map above a marker.
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MarkerInfoWindow {
    protected View mView;
    private final MapView mMapView;

    public MarkerInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, null);
    }

    /** Shows the window with its bottom centre at the position, moved down by offsetY pixels. */
    public void open(Object item, GeoPoint position, int offsetY) {
        close();
        mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER, 0, offsetY));
        onOpen(item);
    }

    public void close() {
        if (isOpen()) {
            mMapView.removeView(mView);
            onClose();
        }
    }

    public boolean isOpen() {
        return mView.getParent() != null;
    }

    /**
     * This is empty, while the bonus pack's onOpen fills the layout's title and description from
     * the marker.
     */
    public void onOpen(Object item) {
    }

    public void onClose() {
    }
}
