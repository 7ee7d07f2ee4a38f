/*
 * Stand-in for com.activeandroid.annotation.Column of ActiveAndroid (pardom/ActiveAndroid), written
 * for this app: marks a field of a Model as a table column (name defaults to the field's name).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name() default "";
}
