/*
 * Declares an empty ActionBar class with no fields or methods.
 */
package com.miriren.softsky.widget.actionbar;

public class ActionBar {
}
