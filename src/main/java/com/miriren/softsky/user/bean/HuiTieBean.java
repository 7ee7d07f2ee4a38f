/*
 * Plain carrier for one reply row: seven strings, each set and read through its own accessor pair,
 * with no defaults, checks or logic. Every field is null until its setter is called.
 */
package com.miriren.softsky.user.bean;

/**
 * A reply the user posted, with the message it answers (parent_msg, "" when none).
 */
public class HuiTieBean {
    /**
     * Setter and getter names copy the field names word for word, underscores included, as with
     * getParent_msg below.
     */
    private String forum_icon;
    private String avatar;
    private String author;
    /**
     * Kept as the raw text it was set with; nothing here parses, compares or formats it.
     */
    private String dateline;
    private String fname;
    private String message;
    /**
     * No default is given here, so until set this reads null, not "".
     */
    private String parent_msg;

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParent_msg() {
        return parent_msg;
    }

    public void setParent_msg(String parent_msg) {
        this.parent_msg = parent_msg;
    }
}
