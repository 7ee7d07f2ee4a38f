/*
 * Plain holder for one follower or following row: five strings with accessor pairs and no logic;
 * each reads null until set.
 */
package com.miriren.softsky.user.bean;

/**
 * A row of a user's followers or followings.
 */
public class UserFunsBean {
    private String uid;
    private String username;
    private String avatar;
    /** "2" = female. */
    private String sex;
    /**
     * Text, not a number; nothing here parses or checks it, so any value set, null included, is
     * returned as is.
     */
    private String age;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
