/*
 * Plain holder for one collected-subject row: five strings with accessor pairs and no logic; each
 * reads null until set.
 */
package com.miriren.softsky.user.bean;

/**
 * A subject the user collected; favid identifies the collection for cancelling it.
 */
public class MineCollectBean {
    private String title;
    private String intro;
    private String fname;
    private String forum_icon;
    /**
     * Text, not a number, so it comes back out exactly as it was set, leading zeros and all, for
     * whatever call needs it again.
     */
    private String favid;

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

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }
}
