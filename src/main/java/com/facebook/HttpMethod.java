/*
 * Enumerates the three HTTP verbs a request can be given.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
