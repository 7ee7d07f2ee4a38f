/*
 * Data holder for a section's introduction page, with its moderators as a nested list of Moderator
 * holders, each an id and an avatar. Accessors pass fields and the list reference through
 * untouched. The HTML strings are stored raw, so rendering them is the caller's job.
 */
package com.miriren.softsky.forum.bean;

import java.util.List;

/**
 * The introduction page of a section: description and rules are HTML.
 */
public class ForumDetailBean {
    private String name;
    private String type;
    private String description;
    /**
     * Raw HTML like description; nothing here escapes or strips it.
     */
    private String rules;
    private String hots;
    private String threads;
    /**
     * Null when never set; a caller looping over it must tell null apart from an empty list.
     */
    private List<Moderator> moderators;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean.
     */
    public List<Moderator> getModerators() {
        return moderators;
    }

    public void setModerators(List<Moderator> moderators) {
        this.moderators = moderators;
    }

    /**
     * A moderator of the section.
     */
    public static class Moderator {
        /**
         * Kept as a String id, not a number.
         */
        private String uid;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
