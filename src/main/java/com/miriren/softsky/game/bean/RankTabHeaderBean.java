package com.miriren.softsky.game.bean;

/**
 * A tab of the rank screen, read through its public fields (fastjson fills public fields too).
 */
public class RankTabHeaderBean {
    /** Which list: 1 变态, 2 破解, 3 全部. */
    public int column_id;
    /** 1 = show the tab. */
    public int value;
    public String name;
}
