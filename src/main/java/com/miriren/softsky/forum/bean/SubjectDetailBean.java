/*
 * Data holder for one post, used both inside a subject and in the user's reply list. Every field
 * except attachments is a String, flags and counts included, so callers compare flag text such as
 * "1" and parse counts themselves. Accessors store and return values unchanged, and fields a given
 * response does not fill stay null.
 */
package com.miriren.softsky.forum.bean;

import java.util.List;

/**
 * A post of a subject (first = "1" for the opening post) or, in the user's reply list, a reply
 * with the subject it belongs to (tname, comments, views, fname).
 */
public class SubjectDetailBean {
    /**
     * Post id; tid names the subject the post is in and fid its section.
     */
    private String pid;
    private String tid;
    private String fid;
    /**
     * Text flag compared by value, not a boolean; null when unset, which matches no flag value.
     */
    private String first;
    private String authorid;
    private String author;
    private String avatar;
    /** "2" = female. */
    private String sex;
    /**
     * Age and level are text as sent; nothing here checks or converts them.
     */
    private String age;
    private String level;
    /** May hold HTML. */
    private String dateline;
    private String title;
    /**
     * Body of the post, kept apart from parent_msg, the post it quotes.
     */
    private String message;
    /** The quoted post; empty when none. */
    private String parent_msg;
    /** "1" = the viewer follows the author. */
    private String is_flow;
    /** "1" = the viewer liked it. */
    private String is_vote;
    /** Like count. */
    private String recommend_add;
    /**
     * Pictures of this post, one Attachment with one URL each; null when never set.
     */
    private List<Attachment> attachments;
    private String tname;
    private String comments;
    /**
     * Like comments, a count kept as text and shown as it comes.
     */
    private String views;
    private String fname;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParent_msg() {
        return parent_msg;
    }

    public void setParent_msg(String parent_msg) {
        this.parent_msg = parent_msg;
    }

    public String getIs_flow() {
        return is_flow;
    }

    /**
     * Only stores the flag; nothing here tells other views of the change.
     */
    public void setIs_flow(String is_flow) {
        this.is_flow = is_flow;
    }

    public String getIs_vote() {
        return is_vote;
    }

    public void setIs_vote(String is_vote) {
        this.is_vote = is_vote;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    /**
     * Stores the new count as text; setting is_vote does not touch it, so a like needs both
     * setters called.
     */
    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }
}
