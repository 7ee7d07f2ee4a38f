/*
 * Callback for forum changes; attention is the single message type.
 */
package com.miriren.softsky.forum.dao;

public interface ForumObserver {
    enum MessageType {
        attention;
    }

    void update(MessageType res, Object obj);
}
