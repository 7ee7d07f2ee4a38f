/*
 * Plain data holder for one HTML5 game entry: five String fields, each with a getter and setter
 * that store and return it unchanged, so a field never set reads as null.
 */
package com.miriren.softsky.find.bean;

/**
 * An HTML5 game: url is the page it plays in, ll_click how many play it.
 */
public class H5GameBean {
    private String title;
    private String icon;
    private String intro;
    private String url;
    /**
     * Kept as text, not a number; a caller that compares or sums it must parse it itself.
     */
    private String ll_click;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLl_click() {
        return ll_click;
    }

    public void setLl_click(String ll_click) {
        this.ll_click = ll_click;
    }
}
