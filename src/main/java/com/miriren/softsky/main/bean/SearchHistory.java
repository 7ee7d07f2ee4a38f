package com.miriren.softsky.main.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A word the user searched for, stored in the local database. The search page lists the newest
 * ten by time and can delete them all.
 */
@Table(name = "SearchHistory")
public class SearchHistory extends Model {

    @Column(name = "searchName")
    private String searchName;

    /** When it was searched, in milliseconds. */
    @Column(name = "time")
    private long time;

    public SearchHistory() {
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
