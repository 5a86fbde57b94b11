package com.facebook.model;

/**
 * Defines an interface for accessing results returned from the Graph API
 * which wrap the data element. For example the result returned from
 * <code>me/friends</code> will wrap a list of friend objects within the data
 * element.
 */
public interface GraphMultiResult extends GraphObject {
    /**
     * Returns the data element of the result, which will contain a
     * collection of additional graph objects for this result.
     *
     * @return the data element of the result
     */
    GraphObjectList<GraphObject> getData();
}
