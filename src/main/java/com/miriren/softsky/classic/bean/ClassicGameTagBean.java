/*
 * Declares an empty bean class with no fields or methods.
 */
package com.miriren.softsky.classic.bean;

public class ClassicGameTagBean {
}
