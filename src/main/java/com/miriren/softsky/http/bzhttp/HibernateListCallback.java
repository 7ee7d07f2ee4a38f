package com.miriren.softsky.http.bzhttp;

import com.miriren.softsky.http.OnHttpRequest;

import java.util.List;

/**
 * Callback of BzHttp.list / listWithPost. The payload, a JSON array, is decoded into a list of the
 * subclass's type argument T.
 */
public abstract class HibernateListCallback<T> implements OnHttpRequest<List<T>> {
}
