/*
 * Stand-in for com.activeandroid.annotation.Table of ActiveAndroid (pardom/ActiveAndroid), written
 * for this app: names the table that a Model class is stored in.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();
}
