// Stand-in for the Facebook SDK's GraphObjectList.
package facebooksdk.model;

public interface GraphObjectList<T> {
}
