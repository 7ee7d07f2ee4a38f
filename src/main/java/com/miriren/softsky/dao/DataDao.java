package com.miriren.softsky.dao;

import com.miriren.softsky.http.OnHttpRequest;

/**
 * 单例数据 dao -- 接口
 *
 * @param <T>
 */
public interface DataDao<T> {

    void requestData(OnHttpRequest<T> requestObj);

    void postData(OnHttpRequest<T> requestObj);
}
