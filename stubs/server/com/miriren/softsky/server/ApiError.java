package com.miriren.softsky.server;

/**
 * A refused request: answered as {"code": code, "msg": msg, "data": null}.
 */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    static final int NOT_FOUND = 40004;
    static final int BAD_PARAM = 40001;
    static final int NOT_LOGGED_IN = 40002;
    static final int REFUSED = 40003;
    static final int NO_PHONE = 9;

    final int code;

    ApiError(int code, String msg) {
        super(msg, null, false, false);
        this.code = code;
    }

    static ApiError notFound() {
        return new ApiError(NOT_FOUND, "暂无数据");
    }

    static ApiError notFound(String msg) {
        return new ApiError(NOT_FOUND, msg);
    }

    static ApiError bad(String msg) {
        return new ApiError(BAD_PARAM, msg);
    }

    static ApiError refused(String msg) {
        return new ApiError(REFUSED, msg);
    }

    static ApiError login() {
        return new ApiError(NOT_LOGGED_IN, "请先登录");
    }
}
