package com.miriren.softsky.http.download;

import java.io.IOException;

/**
 * 下载用的 HTTP 连接
 */
public interface IHttp {

    /**
     * 发送 GET 请求并返回响应，正文流由调用者关闭。
     * 请求带 "Range: bytes=N-" 时，响应的正文从第 N 个字节开始，contentLength 为剩余长度。
     */
    Response get(Request request) throws IOException;
}
