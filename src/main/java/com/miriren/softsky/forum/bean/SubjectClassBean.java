package com.miriren.softsky.forum.bean;

import java.io.Serializable;

/**
 * A subject class (category) of a section. Serializable: the post editor gets them in its intent.
 */
public class SubjectClassBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
