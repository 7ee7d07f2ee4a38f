/*
 * Serializable pair of strings, a tag's label and its colour text; both pass through the accessors
 * unchanged and are neither parsed nor checked.
 */
package com.miriren.softsky.forum.bean;

import java.io.Serializable;

/**
 * A subject tag: its text and background colour ("#rrggbb").
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag;
    /**
     * Text, not a parsed colour int.
     */
    private String color;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
