/*
 * Four String values with a getter and setter each and no checks, so any of them reads back null
 * until set.
 */
package com.miriren.softsky.game.bean;

/**
 * Another version of the same game, shown on the detail page.
 */
public class RelateVersionBean {
    /**
     * Kept as text and never parsed to a number here, so compare it as a string.
     */
    private String id;
    private String url_icons;
    private String simple_name;
    private String version_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl_icons() {
        return url_icons;
    }

    public void setUrl_icons(String url_icons) {
        this.url_icons = url_icons;
    }

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
