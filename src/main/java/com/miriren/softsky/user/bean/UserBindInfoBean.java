package com.miriren.softsky.user.bean;

/**
 * The account and bound phone that password recovery looks up by user name.
 */
public class UserBindInfoBean {
    private String uid;
    private String username;
    /** "" when no phone is bound. */
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
