/*
 * Holds one top category and its sub-categories as plain fields with getters and setters, and
 * ChildBean does the same for a sub-category's id and title. Both are Serializable, so the whole
 * tree can travel in an intent.
 */
package com.miriren.softsky.classic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A top category of the categories tab (class/gcc) with its sub-categories. Serializable: the
 * list screen gets the whole list in its intent.
 */
public class ClassicBean implements Serializable {
    /**
     * Fixed explicitly so that the serial form does not depend on the default computed from the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String ll_title;
    private String icon;
    /** "#rrggbb"; spaces are stripped before parsing. */
    private String color;
    /**
     * Sub-categories; every element must serialize for the parent to serialize, which is why
     * ChildBean is Serializable too.
     */
    private List<ChildBean> child;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLl_title() {
        return ll_title;
    }

    public void setLl_title(String ll_title) {
        this.ll_title = ll_title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    /**
     * A sub-category.
     */
    public static class ChildBean implements Serializable {
        /**
         * Set explicitly, like the parent's, so the nested class's serial form is not computed
         * from its shape.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        private String ll_title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLl_title() {
            return ll_title;
        }

        public void setLl_title(String ll_title) {
            this.ll_title = ll_title;
        }
    }
}
