/*
 * Three String values with a getter and setter each; nothing is checked, and the id is text, so it
 * is matched as a string.
 */
package com.miriren.softsky.game.bean;

import java.io.Serializable;

/**
 * An entry of the featured-zone row; ids "11"-"14" pick the zone.
 */
public class ZhuanQuBean implements Serializable {
    /**
     * Pinned so serialized copies keep matching this class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
