/*
 * A plain holder of five String values, each with a getter and setter; nothing is validated, so
 * unset values read back null.
 */
package com.miriren.softsky.game.bean;

/**
 * A "who is playing what" entry: id is the game's id.
 */
public class DynamicBean {
    private String id;
    /**
     * Kept exactly as set; whether it is a full URL is not checked here.
     */
    private String user_img;
    private String game_img;
    private String user_name;
    private String game_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getGame_img() {
        return game_img;
    }

    public void setGame_img(String game_img) {
        this.game_img = game_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Null when never set, so code that shows it should guard against that.
     */
    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
