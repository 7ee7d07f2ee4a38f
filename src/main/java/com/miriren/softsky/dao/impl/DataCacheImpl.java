package com.miriren.softsky.dao.impl;

import android.content.Context;

import com.miriren.softsky.http.UrlSplicer;

/**
 * DataImpl whose GET answers are kept in the local cache (LocalCache): when the network fails,
 * the last answer kept for the same URL is given instead.
 */
public class DataCacheImpl<T> extends DataImpl<T> {

    public DataCacheImpl(Context context, UrlSplicer splicer, Class<T> clazz) {
        super(context, splicer, clazz);
    }

    @Override
    protected boolean cache() {
        return true;
    }
}
