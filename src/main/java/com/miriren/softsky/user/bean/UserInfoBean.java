/*
 * Holds one forum profile as strings, an int follow flag and a UserBean.UserAcl, each through an
 * accessor pair with no logic. Apart from lookingfor, which starts as "", every reference field is
 * null until set, and is_follow is 0 until set. The privacy switches reuse the type that UserBean
 * nests, held by reference rather than copied.
 */
package com.miriren.softsky.user.bean;

import java.io.Serializable;

/**
 * Another (or the same) user's forum profile. Serializable because the profile screen keeps it
 * in its saved state.
 */
public class UserInfoBean implements Serializable {
    /**
     * A fixed serial version keeps saved copies readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String username;
    private String avatar;
    /** "2" = female. */
    private String sex;
    /** 1 = followed by the viewer, 2 = not. */
    private int is_follow;
    /** The signature; "" when empty. */
    private String lookingfor = "";
    /**
     * Counts here are strings, and unlike UserBBSBean they have no "0" default, so an unset count
     * reads null and needs a null check before any parsing.
     */
    private String follower;
    private String following;
    private String threads;
    private String forumCount;
    private String favourite_total;
    private String userlevel;
    /**
     * UserAcl implements Serializable, which this field needs: serializing a UserInfoBean also
     * writes the UserAcl it holds, and a type that could not be serialized would make that fail.
     */
    private UserBean.UserAcl user_acl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getForumCount() {
        return forumCount;
    }

    public void setForumCount(String forumCount) {
        this.forumCount = forumCount;
    }

    public String getFavourite_total() {
        return favourite_total;
    }

    public void setFavourite_total(String favourite_total) {
        this.favourite_total = favourite_total;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public UserBean.UserAcl getUser_acl() {
        return user_acl;
    }

    public void setUser_acl(UserBean.UserAcl user_acl) {
        this.user_acl = user_acl;
    }
}
