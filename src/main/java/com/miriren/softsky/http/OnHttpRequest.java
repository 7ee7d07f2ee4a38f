package com.miriren.softsky.http;

/**
 * Answer of one request of the app's HTTP layer. BzHttp and the DAOs call it on the main thread.
 */
public interface OnHttpRequest<T> {

    /**
     * Why a request failed: NetWorkError (no connection, HTTP error, unreadable answer),
     * logicError (the server answered with an error code), nullError (success without data).
     */
    enum Error {
        NetWorkError,
        logicError,
        nullError
    }

    void onSuccess(SuccessResponse<T> response);

    void onFailed(ErrorResponse response);
}
