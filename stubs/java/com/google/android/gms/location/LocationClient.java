// Stand-in for Google Play services' LocationClient: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    private final android.location.LocationListener fixes = fix -> listener.onLocationChanged(fix);

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        // The failure listener is dropped, so connecting never reports a failure here.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** Posts onConnected on the main looper. */
    public void connect() {
        handler.post(() -> callbacks.onConnected(null));
    }

    /** Stops the updates (and a pending onConnected) and calls onDisconnected. */
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(fixes);
        callbacks.onDisconnected();
    }

    /** Passes each GPS and network fix to the listener, on the main looper. */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        this.listener = listener;
        // Uses GPS and the network with no minimum distance, and ignores the request's priority
        // and fastest interval. The real client asks the fused provider.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
            locationManager.requestLocationUpdates(provider, request.interval, 0, fixes, Looper.getMainLooper());
    }
}
