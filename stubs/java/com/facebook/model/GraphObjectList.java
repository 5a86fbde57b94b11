// Stand-in for the Facebook SDK's GraphObjectList.
package com.facebook.model;

/**
 * This does not extend List, unlike the SDK's GraphObjectList.
 */
public interface GraphObjectList<T> {
}
