/*
 * Data holder for one forum subject as shown in lists, Serializable so it can travel whole. All
 * scalar fields are Strings, counts and date included, and are stored as sent; tags and
 * attachments are lists whose element types are Serializable too. Accessors store and return
 * values and list references unchanged.
 */
package com.miriren.softsky.forum.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A forum subject (thread) in the lists. comments and views are text, shown as they come.
 */
public class ForumSubjectBean implements Serializable {
    /**
     * Fixed at 1, so Java serialization of this bean depends on field compatibility, not on a
     * computed id; the Tag and Attachment elements it holds are Serializable as well.
     */
    private static final long serialVersionUID = 1L;

    private String tid;
    private String title;
    /**
     * Each Tag pairs a label with its colour text; null when the subject has none set.
     */
    private List<Tag> tags;
    private String authorid;
    private String author;
    private String author_avatar;
    private String intro;
    private String comments;
    private String views;
    /**
     * Text as sent, not parsed into a date.
     */
    private String date;
    /** Name of the section. */
    private String fname;
    private String forum_icon;
    /** URL of the cover picture. */
    private String imgs;
    /**
     * Separate from imgs, which holds a single URL string; this holds one Attachment per picture.
     */
    private List<Attachment> attachments;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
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

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
