// Stand-in for the Facebook SDK's GraphObject.
package facebooksdk.model;

public interface GraphObject {
}
