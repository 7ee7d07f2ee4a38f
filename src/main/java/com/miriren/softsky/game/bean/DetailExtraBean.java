/*
 * Holds two long counts, down_total and commentCount, each with a getter and setter; both stay 0
 * until set.
 */
package com.miriren.softsky.game.bean;

public class DetailExtraBean {
    private long down_total;
    private long commentCount;

    public long getDown_total() {
        return down_total;
    }

    public void setDown_total(long down_total) {
        this.down_total = down_total;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }
}
