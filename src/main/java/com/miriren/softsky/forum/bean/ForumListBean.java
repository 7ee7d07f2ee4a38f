/*
 * Data holder for one titled group of forum sections; child holds the group's ColumnBean entries,
 * and its accessors hand the list reference in and out without copying.
 */
package com.miriren.softsky.forum.bean;

import java.util.List;

/**
 * A group of forum sections.
 */
public class ForumListBean {
    private String title;
    private List<ColumnBean> child;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ColumnBean> getChild() {
        return child;
    }

    public void setChild(List<ColumnBean> child) {
        this.child = child;
    }
}
