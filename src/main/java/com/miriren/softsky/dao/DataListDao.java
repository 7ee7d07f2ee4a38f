package com.miriren.softsky.dao;

import com.miriren.softsky.http.OnHttpRequest;

import java.util.List;

/**
 * 数据集合类 dao -- 接口
 *
 * @param <T>
 */
public interface DataListDao<T> {

    /**
     * @param bCache 是否缓存
     * @param obj
     */
    void requestList(OnHttpRequest<List<T>> obj, boolean bCache);

    void requestList(OnHttpRequest<List<T>> obj);
}
