/*
 * Data holder for one gift in a list, plus the game it belongs to. Getters and setters pass values
 * and references straight through with no checks; the int counts default to 0 and the Strings and
 * game to null until set.
 */
package com.miriren.softsky.find.bean;

import com.miriren.softsky.game.bean.GameInfoBean;

/**
 * A gift (礼包) in the gift lists. sequence is the code the user got: non-empty = claimed.
 */
public class LiBaoBean {
    private String id;
    private String icon;
    private String title;
    private String type;
    private String intro;
    /**
     * Stored beside residue exactly as given; nothing here keeps residue within 0..total.
     */
    private int total;
    /** Codes left. */
    private int residue;
    /**
     * Stays null when never set, which a claimed check on emptiness alone does not cover.
     */
    private String sequence;
    /** The game the gift is for. */
    private GameInfoBean game;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getResidue() {
        return residue;
    }

    public void setResidue(int residue) {
        this.residue = residue;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns the stored GameInfoBean itself, so changes made through it show in this gift.
     */
    public GameInfoBean getGame() {
        return game;
    }

    public void setGame(GameInfoBean game) {
        this.game = game;
    }
}
