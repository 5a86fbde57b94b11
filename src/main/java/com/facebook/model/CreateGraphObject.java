/*
 * Annotation holding one string value, kept at run time for reflection.
 */
package com.facebook.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CreateGraphObject {
    String value();
}
