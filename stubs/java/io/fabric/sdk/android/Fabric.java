// Stand-in for Fabric: only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    /**
     * This only logs, while real Fabric.with initialises the kits and returns a Fabric.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.d("Fabric", "with " + kit.getClass().getSimpleName());
    }
}
