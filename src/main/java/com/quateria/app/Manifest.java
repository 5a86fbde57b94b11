/*
 * Holds string constants naming the app's own custom permissions for use in code.
 */
package com.quateria.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quateria.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.quateria.app.permission.MAPS_RECEIVE";
     }
}
