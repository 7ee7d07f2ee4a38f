/*
 * Holds a list of ForumObserver and delivers a message type with data to them. A subclass marks a
 * change with the protected setChanged, then notifyObservers delivers it; without that mark the
 * call does nothing. The list and flag are guarded by this object's lock.
 */
package com.miriren.softsky.forum.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers of forum changes (a column followed or unfollowed, ...). Like java.util.Observable:
 * notifyObservers tells every observer, newest first, only after setChanged().
 */
public class ForumObservable {

    private final List<ForumObserver> observers = new ArrayList<>();
    private boolean changed;

    public synchronized void addObserver(ForumObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        // Duplicates are ignored, so one observer is told once per notify.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(ForumObserver observer) {
        observers.remove(observer);
    }

    protected synchronized void setChanged() {
        changed = true;
    }

    protected synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Flag check, reset and snapshot run under the lock, but update calls run outside it, so an
     * observer may add or remove observers mid-notify; such changes apply from the next notify.
     */
    public void notifyObservers(ForumObserver.MessageType type, Object data) {
        ForumObserver[] targets;
        synchronized (this) {
            if (!changed) {
                return;
            }
            // Cleared before delivery, so a second notify with no new setChanged returns at once.
            clearChanged();
            targets = observers.toArray(new ForumObserver[0]);
        }
        // With A added before B, B.update runs first, then A.update.
        for (int i = targets.length - 1; i >= 0; i--) {
            targets[i].update(type, data);
        }
    }
}
