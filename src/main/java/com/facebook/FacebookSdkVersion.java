/*
 * Package-private holder of two compile-time string constants, BUILD and MIGRATION_BUNDLE.
 */
package com.facebook;

final class FacebookSdkVersion {
    public static final String BUILD = "3.5.0";
    public static final String MIGRATION_BUNDLE = "fbsdk:20130708";
}
