package com.miriren.softsky.dao.impl;

import android.content.Context;

import com.miriren.softsky.dao.DataListPageDao;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.http.bzhttp.BzHttp;

import java.util.List;

/**
 * A paged list. The Config keeps the page: firstPage asks config.onFirstPage(), nextPage
 * config.onNextPageRule(), for the splicer of the request (null means config.getUrlSplicer(),
 * which the rule has just set); the list is then GET from it. A failed request calls
 * config.onFailture() (to step the page back) before the caller hears of it. When
 * config.cache() is true at request time, the answer is kept in LocalCache and a network failure
 * is answered from the kept copy.
 */
public class DataListPageBaseImpl<T> implements DataListPageDao<T> {

    /**
     * Page rules of one paged list, around its UrlSplicer.
     */
    public abstract static class Config {

        private final UrlSplicer urlSplicer;

        public Config(UrlSplicer urlSplicer) {
            this.urlSplicer = urlSplicer;
        }

        public UrlSplicer getUrlSplicer() {
            return urlSplicer;
        }

        /** Sets up the first page; returns the splicer to use, or null for getUrlSplicer(). */
        public abstract UrlSplicer onFirstPage();

        /** Sets up the next page; returns the splicer to use, or null for getUrlSplicer(). */
        public abstract UrlSplicer onNextPageRule();

        /** Called when a page request failed. */
        public void onFailture() {
        }

        /** Whether the page being requested is kept in the local cache. */
        public boolean cache() {
            return false;
        }
    }

    protected final Context context;
    protected final Class<T> clazz;
    private final Config config;

    public DataListPageBaseImpl(Context context, Config config, Class<T> clazz) {
        this.context = context;
        this.config = config;
        this.clazz = clazz;
    }

    @Override
    public void firstPage(OnHttpRequest<List<T>> obj) {
        request(config.onFirstPage(), obj);
    }

    @Override
    public void nextPage(OnHttpRequest<List<T>> obj) {
        request(config.onNextPageRule(), obj);
    }

    private void request(UrlSplicer splicer, final OnHttpRequest<List<T>> obj) {
        if (splicer == null) {
            splicer = config.getUrlSplicer();
        }
        String url = splicer.getUrl();
        String cacheKey = config.cache() ? url : null;
        BzHttp.send(context, url, null, BzHttp.listOf(clazz), cacheKey, new OnHttpRequest<List<T>>() {
            @Override
            public void onSuccess(SuccessResponse<List<T>> response) {
                if (obj != null) {
                    obj.onSuccess(response);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                config.onFailture();
                if (obj != null) {
                    obj.onFailed(response);
                }
            }
        });
    }
}
