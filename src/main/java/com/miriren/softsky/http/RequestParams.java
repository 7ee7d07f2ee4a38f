package com.miriren.softsky.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL with named parameters, sent as the query of a GET or as the form of a POST (see DataImpl).
 */
public class RequestParams {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    /** A later value for the same key replaces the earlier one; null values are not sent. */
    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }

    /** url plus the parameters as a URL-encoded query. */
    public String toUrl() {
        return UrlSplicer.join(url, params);
    }
}
