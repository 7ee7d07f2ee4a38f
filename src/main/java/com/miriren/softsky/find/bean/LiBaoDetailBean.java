/*
 * Data holder for the full detail of one gift: the list fields plus duration, content, the redeem
 * guide and the code counts. Each accessor stores or returns its field unchanged. Nothing ties
 * residue to total or checks sequence, so callers derive claimed state and the share left from the
 * raw values.
 */
package com.miriren.softsky.find.bean;

import com.miriren.softsky.game.bean.GameInfoBean;

/**
 * The gift detail page. total is the number of codes and is never 0 (the page divides by it).
 */
public class LiBaoDetailBean {
    private String id;
    private String icon;
    private String title;
    /** When the gift can be claimed (text). */
    private String duration;
    private String content;
    private String intro;
    private String type;
    /** The code the user got; empty = not claimed yet. */
    private String sequence;
    /**
     * An int that is 0 until set; this class enforces no range on it or on residue.
     */
    private int total;
    private int residue;
    /** How to redeem, one step an entry. */
    private String[] guide;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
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

    /**
     * Returns the stored array itself, not a copy; null is allowed, and LibaoDetailGuideAdapter
     * then shows no steps, while {"a", "b"} shows as steps 1 and 2.
     */
    public String[] getGuide() {
        return guide;
    }

    /**
     * Keeps the array by reference, so later edits to it by the caller change this guide too.
     */
    public void setGuide(String[] guide) {
        this.guide = guide;
    }

    public GameInfoBean getGame() {
        return game;
    }

    public void setGame(GameInfoBean game) {
        this.game = game;
    }
}
