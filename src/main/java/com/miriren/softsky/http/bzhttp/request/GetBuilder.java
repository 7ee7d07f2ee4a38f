package com.miriren.softsky.http.bzhttp.request;

import com.miriren.softsky.http.UrlSplicer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request: baseUrl + method, with URL-encoded parameters. Builders are kept by the screens
 * and changed between requests; a later put of the same key replaces the value.
 */
public class GetBuilder {

    private String baseUrl = "";
    private String method = "";
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public GetBuilder method(String method) {
        this.method = method == null ? "" : method;
        return this;
    }

    /** A null value removes the key (it is not sent); "" is sent. */
    public GetBuilder put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public GetBuilder put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    /** The parameter as a number; 0 when it is absent or not a number. */
    public int getInt(String key) {
        String value = params.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Removes every parameter; base URL and method stay. */
    public GetBuilder removeAll() {
        params.clear();
        return this;
    }

    public String getUrl() {
        return UrlSplicer.join(baseUrl + method, params);
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
