package com.facebook;

import android.os.Bundle;

/**
 * Exposes session functionality that is required by some legacy API surface.
 */
public class LegacyHelper {
    @Deprecated
    public static void extendTokenCompleted(Session session, Bundle bundle) {
        // Forwards the bundle unchanged; a null session throws NullPointerException here.
        session.extendTokenCompleted(bundle);
    }
}
