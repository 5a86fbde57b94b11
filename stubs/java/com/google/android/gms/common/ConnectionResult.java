// Stand-in for Google Play services' ConnectionResult.
package com.google.android.gms.common;

/**
 * Holds no error code or resolution, unlike the real result.
 */
public final class ConnectionResult {
}
