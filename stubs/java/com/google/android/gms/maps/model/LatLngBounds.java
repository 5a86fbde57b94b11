// Stand-in for Google Maps Android API v2's LatLngBounds.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private final LatLng center;

    private LatLngBounds(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** @throws IllegalStateException when no point was included */
        public LatLngBounds build() {
            if (south > north)
                throw new IllegalStateException("no included points");
            // Takes the plain min and max: longitudes 170 and −170 give centre 0, whereas the real
            // bounds span the 180° line and centre on it.
            return new LatLngBounds(new LatLng((south + north) / 2, (west + east) / 2));
        }
    }
}
