/*
 * Plain holder for one notice: a ForumSubjectBean for the subject plus five strings, each reached
 * through its accessor pair with no logic. The subject is held by reference as set, so changes
 * made through getSubject show in this object.
 */
package com.miriren.softsky.user.bean;

import com.miriren.softsky.forum.bean.ForumSubjectBean;

/**
 * A forum notice of the user: who did what (note, HTML) on which subject.
 */
public class MessageBean {
    /**
     * Null until set, so a reader of getSubject must allow for a missing subject.
     */
    private ForumSubjectBean subject;
    private String author;
    private String avatar;
    /**
     * Stored exactly as given; nothing here strips, escapes or renders its markup.
     */
    private String note;
    /** "2" = female. */
    private String sex;
    /**
     * Text as set; no parsing or time zone handling happens here.
     */
    private String dateline;

    public ForumSubjectBean getSubject() {
        return subject;
    }

    public void setSubject(ForumSubjectBean subject) {
        this.subject = subject;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
