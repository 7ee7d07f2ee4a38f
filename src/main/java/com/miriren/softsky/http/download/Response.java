/*
 * Holds one HTTP response exactly as given to the constructor: status code, body length (-1 when
 * unknown) and the body stream, which is not closed here.
 */
package com.miriren.softsky.http.download;

import java.io.InputStream;

/**
 * HTTP 响应：状态码、正文长度（未知时为 -1）和正文流
 */
public class Response {

    private final int code;
    private final long contentLength;
    private final InputStream inputStream;

    public Response(int code, long contentLength, InputStream inputStream) {
        this.code = code;
        this.contentLength = contentLength;
        this.inputStream = inputStream;
    }

    public int code() {
        return code;
    }

    public long contentLength() {
        return contentLength;
    }

    public InputStream inputStream() {
        return inputStream;
    }
}
