/*
 * Holds an immutable GET request built by Request.Builder. build() rejects a null or empty URL and
 * copies the header map into an unmodifiable LinkedHashMap, so later builder changes do not reach
 * a built request and headers keep their insertion order.
 */
package com.miriren.softsky.http.download;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个 HTTP GET 请求：URL 和请求头
 */
public class Request {

    private final String url;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.headers));
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    /** 按名称（不分大小写）取请求头，没有时返回 null */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // The same exact name replaces the earlier value, but names that differ only in case
            // are kept as separate entries.
            headers.put(name, value);
            return this;
        }

        public Request build() {
            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("url must not be empty");
            }
            return new Request(this);
        }
    }
}
