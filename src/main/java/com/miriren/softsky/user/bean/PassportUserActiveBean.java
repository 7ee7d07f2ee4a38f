package com.miriren.softsky.user.bean;

/**
 * Reply of activating an old account on the passport: the account name it got.
 */
public class PassportUserActiveBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
