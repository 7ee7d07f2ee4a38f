/*
 * Holds four String values with a getter and setter each; none is checked or converted, so any of
 * them may be null.
 */
package com.miriren.softsky.game.bean;

/**
 * A game category with its picture and game count.
 */
public class ClassicBean {
    private String id;
    private String title;
    private String pic;
    /**
     * Kept as text, not a number; parse it before any arithmetic.
     */
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
