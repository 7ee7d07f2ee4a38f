/*
 * A mutable holder of five String values and a game list, each with a getter and setter; nothing
 * is checked, so the count in total is text and any value may be null.
 */
package com.miriren.softsky.game.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game topic (专题) and its games. Serializable: the topic screen gets it in its intent.
 */
public class SubjectBean implements Serializable {
    /**
     * Set by hand, so Java serialization keeps accepting this class only while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String icon;
    private String title;
    private String intro;
    private String total;
    /**
     * Each game in this list is serialized with the topic, which works only if every element is
     * Serializable.
     */
    private List<GameInfoBean> game_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<GameInfoBean> getGame_list() {
        return game_list;
    }

    public void setGame_list(List<GameInfoBean> game_list) {
        this.game_list = game_list;
    }
}
