/*
 * Collects named values in put order, and build() turns their current state into one request body.
 * BzHttp.post and listWithPost send that body to getUrl(). Every put goes through set, so the
 * null-removal rule applies to each overload.
 */
package com.miriren.softsky.http.bzhttp.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST to baseUrl + method. The body is a URL-encoded form, or multipart/form-data when a file
 * was put (each file is a part named by its key, with the file's own name). Null values are not
 * sent; a later put of the same key replaces the value.
 */
public class PostFormBuilder {

    private final String url;
    /**
     * Only the put methods add to this map, so its values are Strings or Files. build() relies on
     * that when it casts. A key that is replaced keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public PostFormBuilder(String baseUrl, String method) {
        // A null part counts as empty, so (null, "list") gives "list".
        this.url = (baseUrl == null ? "" : baseUrl) + (method == null ? "" : method);
    }

    public PostFormBuilder put(String key, String value) {
        return set(key, value);
    }

    public PostFormBuilder put(String key, int value) {
        return set(key, String.valueOf(value));
    }

    public PostFormBuilder put(String key, long value) {
        return set(key, String.valueOf(value));
    }

    public PostFormBuilder put(String key, File file) {
        return set(key, file);
    }

    private PostFormBuilder set(String key, Object value) {
        // A null value removes any earlier value for the key, so put(key, (String) null) clears
        // it.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody build() {
        // One File among the values switches the whole body to multipart. For example, {uid="7",
        // avatar=file} gives two form-data parts.
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // With no File present, every value is a String, so this cast holds.
                form.add(e.getKey(), (String) e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                // The file's content is read when the body is written to the connection, not at
                // this point.
                body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType(file), file));
            } else {
                body.addFormDataPart(e.getKey(), (String) e.getValue());
            }
        }
        return body.build();
    }

    private static MediaType mediaType(File file) {
        // A name with an unknown extension gives null here. MediaType.parse also returns null for
        // a malformed type, and both cases fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType media = type == null ? null : MediaType.parse(type);
        return media != null ? media : MediaType.parse("application/octet-stream");
    }
}
