package com.facebook.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation naming the GraphObject property that an interface method maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyName {
    /**
     * Determines the name of the property in the GraphObject
     *
     * @return the name of the property to set
     */
    String value();
}
