package com.miriren.softsky.forum.bean;

import java.io.Serializable;

/**
 * A picture attached to a subject or reply.
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
