/*
 * Declares a contract for loading a list of T in pages, with each page delivered to an
 * OnHttpRequest callback.
 */
package com.miriren.softsky.dao;

import com.miriren.softsky.http.OnHttpRequest;

import java.util.List;

/**
 * 数据分页集合类 dao -- 接口
 *
 * @param <T>
 */
public interface DataListPageDao<T> {

    void firstPage(OnHttpRequest<List<T>> obj);

    void nextPage(OnHttpRequest<List<T>> obj);
}
