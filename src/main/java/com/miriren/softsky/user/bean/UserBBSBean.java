/*
 * Holds the forum counters as strings, each with an accessor pair and no logic. Every field starts
 * at "0" instead of null, so a newly built instance already reads as all zeros. That default lasts
 * only until a setter stores something else, null included.
 */
package com.miriren.softsky.user.bean;

import java.io.Serializable;

/**
 * The user's forum counters (bbs user info). An empty instance, stored when the request fails,
 * reads as zero counts and no unread notices. Serializable because UserBean holds it.
 */
public class UserBBSBean implements Serializable {
    /**
     * A fixed serial version lets saved copies still be read after compatible changes to the
     * fields; an incompatible change calls for a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counts are text, not ints, so a reader must parse them; Integer.parseInt("0") gives 0 for
     * any field left untouched.
     */
    private String followingCount = "0";
    private String followerCount = "0";
    private String threadCount = "0";
    private String forumCount = "0";
    private String favCount = "0";
    /**
     * Also starts at "0", so an unset level reads as level 0 rather than as missing.
     */
    private String userlevel = "0";
    /** Unread notices; "0" = none. */
    private String noticCount = "0";

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getForumCount() {
        return forumCount;
    }

    public void setForumCount(String forumCount) {
        this.forumCount = forumCount;
    }

    public String getFavCount() {
        return favCount;
    }

    public void setFavCount(String favCount) {
        this.favCount = favCount;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getNoticCount() {
        return noticCount;
    }

    public void setNoticCount(String noticCount) {
        this.noticCount = noticCount;
    }
}
