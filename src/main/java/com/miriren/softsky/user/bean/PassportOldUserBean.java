/*
 * Holds two string values, www_uid and www_username, with a getter and setter for each and no
 * other logic.
 */
package com.miriren.softsky.user.bean;

public class PassportOldUserBean {

    private String www_uid;
    private String www_username;

    public String getWww_uid() {
        return www_uid;
    }

    public void setWww_uid(String www_uid) {
        this.www_uid = www_uid;
    }

    public String getWww_username() {
        return www_username;
    }

    public void setWww_username(String www_username) {
        this.www_username = www_username;
    }
}
