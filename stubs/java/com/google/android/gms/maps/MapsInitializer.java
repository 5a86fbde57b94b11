// Stand-in for Google Maps Android API v2's MapsInitializer: nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Does nothing, unlike the real call, which sets up the factories.
     */
    public static void initialize(Context context) {
    }
}
