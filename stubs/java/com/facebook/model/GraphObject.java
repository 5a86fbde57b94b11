// Stand-in for the Facebook SDK's GraphObject.
package com.facebook.model;

/**
 * No methods here, unlike the SDK's, which reads and sets properties.
 */
public interface GraphObject {
}
