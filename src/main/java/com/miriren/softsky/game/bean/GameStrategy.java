package com.miriren.softsky.game.bean;

/**
 * An article about a game: type "1" news, "2" guide, "3" review; url is the web page.
 */
public class GameStrategy {
    private String type;
    private String title;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
