/*
 * Pairs the level table, a list of LevelIntroBean, with a nested UserLevel for one user. Both are
 * plain fields reached through accessors. Nothing here sorts the list, checks it, or links the
 * user to one of its entries.
 */
package com.miriren.softsky.user.bean;

import java.util.List;

/**
 * The forum level table and where the user stands in it.
 */
public class LevelDetailBean {
    /**
     * Null until set; entries keep whatever order the list was given in.
     */
    private List<LevelIntroBean> level;
    private UserLevel user;

    public List<LevelIntroBean> getLevel() {
        return level;
    }

    public void setLevel(List<LevelIntroBean> level) {
        this.level = level;
    }

    public UserLevel getUser() {
        return user;
    }

    public void setUser(UserLevel user) {
        this.user = user;
    }

    /**
     * The level of the user: credits so far and the credits the next level needs.
     */
    public static class UserLevel {
        private String avatar;
        private String username;
        /**
         * Text, as in LevelIntroBean, so a user's stars and a table entry's stars are compared as
         * strings.
         */
        private String stars;
        /**
         * Both counters are ints, so when they are never set they read 0 rather than null; nothing
         * here computes a gap between them or keeps them in any order.
         */
        private int credits;
        private int creditslower;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public int getCredits() {
            return credits;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public int getCreditslower() {
            return creditslower;
        }

        public void setCreditslower(int creditslower) {
            this.creditslower = creditslower;
        }
    }
}
