// Stand-in for the GCM client library's GCMRegistrar, with the push service's registration answer.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device with the host can use GCM here. */
    public static void checkDevice(Context context) {
    }

    /** @throws IllegalStateException when the manifest lacks the C2D_MESSAGE permission or a receiver */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPermissionInfo(packageName + ".permission.C2D_MESSAGE", 0);
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
            // Any receiver at all passes here. The real check wants receivers guarded by the GCM
            // SEND permission that handle the REGISTRATION and RECEIVE actions.
            if (info.receivers == null || info.receivers.length == 0)
                throw new IllegalStateException("No receiver for package " + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + e.getMessage());
        }
    }

    /** The stored registration id, or "". */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
    }

    /** Makes an id for this install, stores it and sends the app the service's REGISTRATION broadcast. */
    public static void register(Context context, String... senderIds) {
        // The sender ids are ignored, and the id is a random UUID made on the device and stored at
        // once. The real register asks Google's service, and the id only arrives later in the
        // REGISTRATION broadcast.
        String id = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, id).commit();
        context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setPackage(context.getPackageName()).putExtra("registration_id", id));
    }
}
