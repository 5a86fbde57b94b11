/*
 * Logging categories that can be switched on; INSIGHTS is a deprecated alias for the APP_EVENTS
 * constant itself.
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    INCLUDE_ACCESS_TOKENS,
    INCLUDE_RAW_RESPONSES,
    CACHE,
    APP_EVENTS,
    DEVELOPER_ERRORS;

    @Deprecated
    public static final LoggingBehavior INSIGHTS = LoggingBehavior.APP_EVENTS;
}
