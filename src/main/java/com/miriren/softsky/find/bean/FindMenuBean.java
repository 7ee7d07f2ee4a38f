package com.miriren.softsky.find.bean;

/**
 * An entry of the find / category menu; the id (1-10) picks the screen it opens.
 */
public class FindMenuBean {
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
