// Stand-in for the osmdroid bonus pack's Marker: draws its icon at its position; a tap opens its info window.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {
    private Drawable icon;
    private String title;
    private GeoPoint position;
    private MarkerInfoWindow infoWindow;

    /**
     * Unlike the bonus pack, this sets no default icon or info window, so both stay null until
     * set.
     */
    public Marker(MapView mapView) {
        super(mapView.getContext());
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public void setInfoWindow(MarkerInfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    /** Opens the info window just above the icon. */
    public void showInfoWindow() {
        if (infoWindow != null)
            infoWindow.open(this, position, -icon.getIntrinsicHeight());
    }

    public void hideInfoWindow() {
        if (infoWindow != null)
            infoWindow.close();
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || icon == null)
            return;
        icon.setBounds(iconBounds(mapView));
        icon.draw(canvas);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        // A tap only opens the info window, while the bonus pack's default also pans the map to
        // the marker.
        if (icon == null || !iconBounds(mapView).contains((int) event.getX(), (int) event.getY()))
            return false;
        showInfoWindow();
        return true;
    }

    /** The icon's screen bounds: centred horizontally, its bottom at the position. */
    private Rect iconBounds(MapView mapView) {
        Point p = mapView.getProjection().toPixels(position, null);
        int w = icon.getIntrinsicWidth();
        return new Rect(p.x - w / 2, p.y - icon.getIntrinsicHeight(), p.x + w - w / 2, p.y);
    }
}
