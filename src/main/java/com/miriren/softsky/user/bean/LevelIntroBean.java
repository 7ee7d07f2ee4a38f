package com.miriren.softsky.user.bean;

/**
 * One forum level: its name, its stars and the credits it starts at.
 */
public class LevelIntroBean {
    private int creditslower;
    private String grouptitle;
    private String stars;

    public int getCreditslower() {
        return creditslower;
    }

    public void setCreditslower(int creditslower) {
        this.creditslower = creditslower;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }
}
