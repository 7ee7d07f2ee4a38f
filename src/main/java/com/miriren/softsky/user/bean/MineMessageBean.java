/*
 * Plain holder for one message row: a ForumSubjectBean and four strings with accessor pairs. Its
 * fields are MessageBean's minus sex, but the two share no base type, so a change to one does not
 * reach the other.
 */
package com.miriren.softsky.user.bean;

import com.miriren.softsky.forum.bean.ForumSubjectBean;

/**
 * A message in the user's message list: the sender, the note and the subject it is about.
 */
public class MineMessageBean {
    /**
     * Held by reference and null until set.
     */
    private ForumSubjectBean subject;
    private String author;
    private String avatar;
    private String note;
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

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
