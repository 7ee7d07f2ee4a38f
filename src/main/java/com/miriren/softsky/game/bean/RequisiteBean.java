/*
 * Holds one list reference; the getter returns that same list, which stays null until set.
 */
package com.miriren.softsky.game.bean;

import java.util.List;

/**
 * A group of must-have games.
 */
public class RequisiteBean {
    private List<GameInfoBean> item;

    public List<GameInfoBean> getItem() {
        return item;
    }

    public void setItem(List<GameInfoBean> item) {
        this.item = item;
    }
}
