package com.miriren.softsky.dao.impl;

import android.content.Context;

import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.http.bzhttp.BzHttp;

import java.util.List;

/**
 * A list from the splicer's URL (GET), each element decoded into clazz. With bCache the answer is
 * kept in LocalCache, and a network failure is answered from the kept copy.
 */
public class DataListImpl<T> implements DataListDao<T> {

    protected final Context context;
    protected final Class<T> clazz;
    private final UrlSplicer splicer;

    public DataListImpl(Context context, UrlSplicer splicer, Class<T> clazz) {
        this.context = context;
        this.splicer = splicer;
        this.clazz = clazz;
    }

    @Override
    public void requestList(OnHttpRequest<List<T>> obj, boolean bCache) {
        String url = splicer.getUrl();
        BzHttp.send(context, url, null, BzHttp.listOf(clazz), bCache ? url : null, obj);
    }

    @Override
    public void requestList(OnHttpRequest<List<T>> obj) {
        requestList(obj, false);
    }
}
