/*
 * A mutable holder of eight String values, each with a plain getter and setter and no parsing,
 * defaults or checks, so every value reads back null until set and numbers such as the score stay
 * text.
 */
package com.miriren.softsky.game.bean;

/**
 * A game review (评测): its page url, the game it is about, picture and score.
 */
public class AppraisalBean {
    private String title;
    private String intro;
    private String url;
    private String game_id;
    private String pic;
    private String icon;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or non-numeric
     * values itself.
     */
    private String score;
    /**
     * Stored exactly as given; no date format is applied or checked here.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
