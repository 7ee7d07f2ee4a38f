package com.miriren.softsky.http.bzhttp;

import com.miriren.softsky.http.OnHttpRequest;

/**
 * Callback of BzHttp.get / post. The payload is decoded into the type argument T of the
 * subclass (new HibernateCallback&lt;GameDetailBean&gt;() {...}); a String T gets the payload's
 * JSON text.
 */
public abstract class HibernateCallback<T> implements OnHttpRequest<T> {
}
