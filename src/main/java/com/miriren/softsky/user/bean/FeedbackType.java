package com.miriren.softsky.user.bean;

/**
 * A feedback category offered on the feedback screen; type is the id sent back.
 */
public class FeedbackType {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
