/*
 * Tells apart read permission requests from publish permission requests during authorization.
 */
package com.facebook.internal;

public enum SessionAuthorizationType {
    READ,
    PUBLISH
}
