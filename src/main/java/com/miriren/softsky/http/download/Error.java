package com.miriren.softsky.http.download;

/**
 * 下载失败的原因
 */
public enum Error {
    /** 连接失败、超时或服务器返回非 2xx */
    NetWorkError,
    /** 存储空间不足 */
    OutOfDiskSpace,
    /** 其他错误（例如下载长度与服务器给出的长度不一致） */
    Other
}
