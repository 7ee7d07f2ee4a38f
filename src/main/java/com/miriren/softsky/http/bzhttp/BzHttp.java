package com.miriren.softsky.http.bzhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.miriren.softsky.dao.local.LocalCache;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. Every request of this layer (BzHttp calls, the DAOs, uploads) goes
 * through one OkHttpClient and runs on its background executor; the answer is the envelope
 * {"code":200,"msg":"","data":...}. Callbacks run on the main thread:
 * success with the payload decoded by fastjson, or an ErrorResponse of type NetWorkError (no
 * connection, HTTP status not 2xx, unreadable answer; code = HTTP status or -1), logicError
 * (envelope code other than 200; code and msg from the envelope) or nullError (no payload, or an
 * empty list).
 * <p>
 * BzHttp.create(context).get(builder).execute(new HibernateCallback&lt;Bean&gt;() {...}); the
 * result type is the callback's type argument.
 */
public class BzHttp {

    /** Envelope code of success. */
    public static final int SUCCESS = 200;

    /** Java system property: when set (http://host:port), every request goes to that server. */
    public static final String SERVER_PROPERTY = "softsky.server";

    private static final String CACHE_PREFIX = "bzhttp:";

    private static OkHttpClient client;
    private static Handler mainHandler;

    private final Context context;

    private BzHttp(Context context) {
        this.context = context;
    }

    public static BzHttp create(Context context) {
        return new BzHttp(context);
    }

    public RequestCall get(GetBuilder builder) {
        return new RequestCall(context, builder.getUrl(), null);
    }

    public RequestCall post(PostFormBuilder builder) {
        return new RequestCall(context, builder.getUrl(), builder.build());
    }

    public ListRequestCall list(GetBuilder builder) {
        return new ListRequestCall(context, builder.getUrl(), null);
    }

    public ListRequestCall listWithPost(PostFormBuilder builder) {
        return new ListRequestCall(context, builder.getUrl(), builder.build());
    }

    /** A prepared request: where it goes and what it sends (null for a GET). */
    abstract static class PreparedCall {
        final Context context;
        final String url;
        final RequestBody body;

        PreparedCall(Context context, String url, RequestBody body) {
            this.context = context;
            this.url = url;
            this.body = body;
        }
    }

    /** A prepared request whose payload is one object. */
    public static class RequestCall extends PreparedCall {
        RequestCall(Context context, String url, RequestBody body) {
            super(context, url, body);
        }

        public <T> void execute(HibernateCallback<T> callback) {
            Type type = callback == null ? null : typeArgument(callback.getClass(), HibernateCallback.class);
            send(context, url, body, type, null, callback);
        }
    }

    /** A prepared request whose payload is a list. */
    public static class ListRequestCall extends PreparedCall {
        ListRequestCall(Context context, String url, RequestBody body) {
            super(context, url, body);
        }

        public <T> void execute(HibernateListCallback<T> callback) {
            Type element = callback == null ? null : typeArgument(callback.getClass(), HibernateListCallback.class);
            send(context, url, body, listOf(element), null, callback);
        }
    }

    // ---------------------------------------------------------------- the server setting

    /**
     * The URL to request for url: when the system property softsky.server is set (e.g.
     * http://127.0.0.1:40123), url's scheme, host and port are replaced by that server's, path and
     * query kept; otherwise (or for a URL without scheme and host) url as given.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        int scheme = url.indexOf("://");
        if (target == null || scheme <= 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = target.host().indexOf(':') >= 0 ? "[" + target.host() + "]" : target.host();
        return target.scheme() + "://" + host + ":" + target.port() + url.substring(end);
    }

    // ---------------------------------------------------------------- engine

    /** The one OkHttpClient of the app's HTTP code. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Runs r on the main thread (later, also when called from it). */
    public static void post(Runnable r) {
        synchronized (BzHttp.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    /** The outcome of an exchange, told on a background thread. */
    public abstract static class Reply {
        /**
         * A successful envelope's payload as fastjson reads it (JSONObject, JSONArray, String,
         * number, boolean; never null nor an empty list) and its msg. An exception thrown here
         * is reported to onError as an unreadable answer.
         */
        public abstract void onData(Object data, String msg) throws Exception;

        public abstract void onError(ErrorResponse error);
    }

    /**
     * Sends a GET (body null) or a POST of body to url (through url(String)) on the client's
     * executor, reads the envelope and tells reply.
     */
    public static void exchange(String url, RequestBody body, final Reply reply) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url(url));
            request = body == null ? builder.get().build() : builder.post(body).build();
        } catch (RuntimeException e) {
            // not a usable URL: answered like a failed connection, but never synchronously
            final ErrorResponse error = error(OnHttpRequest.Error.NetWorkError, -1, "网络地址错误", url);
            client().dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    reply.onError(error);
                }
            });
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.onError(error(OnHttpRequest.Error.NetWorkError, -1, "网络连接失败", String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    reply.onError(error(OnHttpRequest.Error.NetWorkError, -1, "网络连接失败", String.valueOf(e)));
                    return;
                }
                if (!response.isSuccessful()) {
                    reply.onError(error(OnHttpRequest.Error.NetWorkError, response.code(),
                            "网络错误(" + response.code() + ")", text));
                    return;
                }
                JSONObject envelope;
                int code;
                try {
                    Object parsed = JSON.parse(text, Feature.OrderedField);
                    envelope = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                    if (envelope == null || !envelope.containsKey("code")) {
                        throw new IllegalArgumentException("not an envelope");
                    }
                    code = envelope.getIntValue("code");
                } catch (RuntimeException e) {
                    reply.onError(error(OnHttpRequest.Error.NetWorkError, -1, "数据解析失败", text));
                    return;
                }
                String msg = envelope.getString("msg");
                if (msg == null) {
                    msg = "";
                }
                if (code != SUCCESS) {
                    reply.onError(error(OnHttpRequest.Error.logicError, code, msg, text));
                    return;
                }
                Object data = envelope.get("data");
                if (data == null || (data instanceof Collection && ((Collection<?>) data).isEmpty())) {
                    reply.onError(error(OnHttpRequest.Error.nullError, code, msg, text));
                    return;
                }
                try {
                    reply.onData(data, msg);
                } catch (Exception e) {
                    reply.onError(error(OnHttpRequest.Error.NetWorkError, -1, "数据解析失败", text));
                }
            }
        });
    }

    /**
     * exchange, with the payload decoded into type (see decode) and callback told on the main
     * thread. With a cacheKey (and a context), each success is kept in LocalCache and a network
     * failure is answered from the kept copy when there is one.
     */
    public static <T> void send(final Context context, String url, RequestBody body, final Type type,
                                final String cacheKey, final OnHttpRequest<T> callback) {
        final boolean cache = cacheKey != null && context != null;
        exchange(url, body, new Reply() {
            @Override
            public void onData(Object data, final String msg) throws Exception {
                @SuppressWarnings("unchecked")
                final T value = (T) decode(data, type);
                final String text = cache ? JSON.toJSONString(data) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cache) {
                            LocalCache.getCache(context).writeLocal(CACHE_PREFIX + cacheKey, text);
                        }
                        if (callback != null) {
                            callback.onSuccess(new SuccessResponse<>(value, msg));
                        }
                    }
                });
            }

            @Override
            public void onError(final ErrorResponse error) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cache && error.type() == OnHttpRequest.Error.NetWorkError) {
                            T kept = null;
                            String text = LocalCache.getCache(context).readLocal(CACHE_PREFIX + cacheKey);
                            if (text != null) {
                                try {
                                    @SuppressWarnings("unchecked")
                                    T value = (T) decode(JSON.parse(text, Feature.OrderedField), type);
                                    kept = value;
                                } catch (RuntimeException e) {
                                    kept = null;
                                }
                            }
                            if (kept != null) {
                                if (callback != null) {
                                    callback.onSuccess(new SuccessResponse<>(kept, ""));
                                }
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    static ErrorResponse error(OnHttpRequest.Error type, int code, String msg, String original) {
        return new ErrorResponse.Builder().setType(type).setCode(code).setMsg(msg).setOriginal(original).build();
    }

    // ---------------------------------------------------------------- decoding

    /**
     * The payload as type: String gets the payload's JSON text (a JSON string as itself); an
     * unknown type (null, Object, an unresolved type variable) gets the payload as fastjson read
     * it; anything else is bound by fastjson (JSON.parseObject(text, type)). A payload that is
     * a string holding JSON is read as that JSON.
     */
    public static Object decode(Object data, Type type) {
        if (type == String.class) {
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        if (type == null || type == Object.class || type instanceof TypeVariable || type instanceof WildcardType) {
            return data;
        }
        if (data instanceof String) {
            return JSON.parseObject((String) data, type);
        }
        return JSON.parseObject(JSON.toJSONString(data), type);
    }

    /** List&lt;element&gt; (List&lt;Object&gt; when the element type is unknown). */
    public static Type listOf(Type element) {
        if (element == null || element instanceof TypeVariable || element instanceof WildcardType) {
            element = Object.class;
        }
        return new ParameterizedTypeImpl(new Type[]{element}, null, List.class);
    }

    /**
     * The type given to target's (single) type parameter by cls, following type variables up
     * the superclasses: new CallBack&lt;GameInfoBean&gt;() {} with CallBack&lt;K&gt; extends
     * HibernateListCallback&lt;K&gt; gives GameInfoBean. Null when cls leaves it open.
     */
    static Type typeArgument(Class<?> cls, Class<?> target) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Type current = cls;
        while (current != null) {
            Class<?> raw;
            if (current instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) current;
                raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    next.put(vars[i], resolve(args[i], bound));
                }
                bound = next;
            } else if (current instanceof Class) {
                raw = (Class<?>) current;
                bound = new HashMap<>();
            } else {
                return null;
            }
            if (raw == target) {
                Type t = bound.get(target.getTypeParameters()[0]);
                return t instanceof TypeVariable ? null : t;
            }
            current = raw.getGenericSuperclass();
        }
        return null;
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> bound) {
        if (t instanceof TypeVariable) {
            Type b = bound.get(t);
            return b != null ? b : t;
        }
        if (t instanceof WildcardType) {
            Type[] upper = ((WildcardType) t).getUpperBounds();
            return upper.length > 0 ? resolve(upper[0], bound) : Object.class;
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], bound);
            }
            return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
        }
        if (t instanceof GenericArrayType) {
            Type c = resolve(((GenericArrayType) t).getGenericComponentType(), bound);
            if (c instanceof Class) {
                return java.lang.reflect.Array.newInstance((Class<?>) c, 0).getClass();
            }
        }
        return t;
    }
}
