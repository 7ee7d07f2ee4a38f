/*
 * Holds a description string and a list of child strings, both public.
 */
package com.miriren.softsky.classic.entity;

import java.util.List;

public class FilterType {
    public List<String> child;
    public String desc;

}
