package com.miriren.softsky.http;

/**
 * A successful answer: the decoded payload and the envelope's msg ("" when the server says nothing).
 */
public class SuccessResponse<T> {

    private final T body;
    private final String msg;

    public SuccessResponse(T body, String msg) {
        this.body = body;
        this.msg = msg == null ? "" : msg;
    }

    public T body() {
        return body;
    }

    public String msg() {
        return msg;
    }
}
