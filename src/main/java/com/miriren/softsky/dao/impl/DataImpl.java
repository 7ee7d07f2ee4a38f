package com.miriren.softsky.dao.impl;

import android.content.Context;

import com.miriren.softsky.dao.DataDao;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.RequestParams;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.UrlSplicer;
import com.miriren.softsky.http.bzhttp.BzHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * One object from a URL (UrlSplicer or RequestParams): requestData GETs it, postData POSTs the
 * parameters as a form to the base URL. The payload is decoded into clazz; onResult runs on
 * success, on the main thread, before the caller's callback.
 */
public class DataImpl<T> implements DataDao<T> {

    protected final Context context;
    protected final Class<T> clazz;
    private final UrlSplicer splicer;
    private final RequestParams params;

    public DataImpl(Context context, UrlSplicer splicer, Class<T> clazz) {
        this.context = context;
        this.splicer = splicer;
        this.params = null;
        this.clazz = clazz;
    }

    public DataImpl(Context context, RequestParams params, Class<T> clazz) {
        this.context = context;
        this.splicer = null;
        this.params = params;
        this.clazz = clazz;
    }

    @Override
    public void requestData(OnHttpRequest<T> requestObj) {
        String url = splicer != null ? splicer.getUrl() : params.toUrl();
        BzHttp.send(context, url, null, clazz, cache() ? url : null, wrap(requestObj));
    }

    @Override
    public void postData(OnHttpRequest<T> requestObj) {
        String url;
        Map<String, String> form;
        if (splicer != null) {
            url = splicer.getBaseUrl();
            form = splicer.getParams();
        } else {
            url = params.getUrl();
            form = params.getParams();
        }
        BzHttp.send(context, url, formBody(form), clazz, null, wrap(requestObj));
    }

    /**
     * Runs with each successful result, before the caller's callback.
     */
    public void onResult(T result, String msg) {
    }

    /** Whether successes are kept in LocalCache and used when the network fails. */
    protected boolean cache() {
        return false;
    }

    private OnHttpRequest<T> wrap(final OnHttpRequest<T> requestObj) {
        return new OnHttpRequest<T>() {
            @Override
            public void onSuccess(SuccessResponse<T> response) {
                onResult(response.body(), response.msg());
                if (requestObj != null) {
                    requestObj.onSuccess(response);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (requestObj != null) {
                    requestObj.onFailed(response);
                }
            }
        };
    }

    static RequestBody formBody(Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return body.build();
    }
}
