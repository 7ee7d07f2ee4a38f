package com.miriren.softsky.game.bean;

import java.io.Serializable;

/**
 * A banner picture. ad_id > 0 opens that game's detail, otherwise url opens in a web page.
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ad_id;
    private String url;
    /** Image URL. */
    private String path;

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
