package com.miriren.softsky.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET URL from a base and two sets of parameters: fixed ones (conSplice), set once by the
 * factory, and per-request ones (dynSplice), which the paging rules clear and set again
 * (clearDynamic, then dynSplice("page", n)).
 * <p>
 * Each time a URL is made, onUrlCreate(this) runs first and may add parameters (the current uid
 * etc.); those it adds count for that URL only. The URL is base + ("&" if the base has a "?",
 * else "?") + fixed + per-request parameters, URL-encoded; a per-request value replaces a fixed
 * one of the same key, and null values are left out. Per-request parameters set while the
 * splicer is being set up, before its first URL or its first clearDynamic(), belong to the
 * splicer and survive clearDynamic() (a search keyword set by the factory, for example).
 */
public class UrlSplicer {

    private final String url;
    private final Map<String, String> con = new LinkedHashMap<>();
    private Map<String, String> dyn = new LinkedHashMap<>();
    // per-request parameters from the set-up phase; null until that phase ends
    private Map<String, String> preset;

    public UrlSplicer(String url) {
        this.url = url == null ? "" : url;
    }

    public UrlSplicer conSplice(String key, String value) {
        con.put(key, value);
        return this;
    }

    public UrlSplicer dynSplice(String key, String value) {
        dyn.put(key, value);
        return this;
    }

    public UrlSplicer clearDynamic() {
        endSetup();
        dyn = new LinkedHashMap<>(preset);
        return this;
    }

    /**
     * Called each time a URL is made, before it is put together; add per-URL parameters here.
     */
    public void onUrlCreate(UrlSplicer splicer) {
    }

    /**
     * Called with each URL that was made.
     */
    public void onDebug(String src) {
    }

    public String getBaseUrl() {
        return url;
    }

    /** All parameters of the next request (onUrlCreate included), in order. */
    public synchronized Map<String, String> getParams() {
        endSetup();
        Map<String, String> saved = new LinkedHashMap<>(dyn);
        try {
            onUrlCreate(this);
            Map<String, String> all = new LinkedHashMap<>(con);
            all.putAll(dyn);
            return all;
        } finally {
            dyn = saved;
        }
    }

    /** The full URL of the next request. */
    public String getUrl() {
        String result = join(url, getParams());
        onDebug(result);
        return result;
    }

    private void endSetup() {
        if (preset == null) {
            preset = new LinkedHashMap<>(dyn);
        }
    }

    @Override
    public String toString() {
        return join(url, getParams());
    }

    /**
     * base + "?" (or "&" if base already has a query) + k=v pairs, URL-encoded as UTF-8 with
     * spaces as %20. Pairs with a null key or value are left out.
     */
    public static String join(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        boolean hasQuery = sb.indexOf("?") >= 0;
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (first && !hasQuery) {
                sb.append('?');
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
