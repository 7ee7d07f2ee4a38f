/*
 * Data holder for one forum section in the lists. Every field is a String, flags and counts
 * included, so callers test flags by text comparison and parse counts themselves; accessors store
 * and return values unchanged.
 */
package com.miriren.softsky.forum.bean;

/**
 * A forum section (栏目). id is the fid; favid is the user's collection of it, "0" = not collected.
 */
public class ColumnBean {
    private String id;
    private String title;
    private String icon;
    /**
     * Counts kept as text, shown as they come; nothing here parses them.
     */
    private String hots;
    private String threads;
    private String intro;
    /**
     * Because it is text, the not-collected test compares against the string "0"; a null favid,
     * left when never set, equals neither that nor any id.
     */
    private String favid;
    /** "1" = a default section (can't be unfollowed or removed), "0" = removable. */
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
