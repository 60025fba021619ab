/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: the
 * annotation that names a field's key in the database tree.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
