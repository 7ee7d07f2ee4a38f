package com.miriren.softsky.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's backend (the gateway, the BBS, the legacy app_inter service and the
 * file hosts), which can't be had. A small working server on JDK's com.sun.net.httpserver, bound
 * to 127.0.0.1 at a free port. Its data lives in memory, loaded at start from the seed files
 * beside this class (seed/*.json) and changed by the requests: every answer is computed from that
 * data and the parameters sent, in the app's envelope {"code":200,"msg":"","data":...} (errors:
 * another code, a Chinese msg, data null; 40004 when nothing is found). It routes by path and
 * ignores the host, and serves its own images (plain PNGs), download files (of the stated size,
 * with Range) and web pages, so every URL in its answers points at itself.
 * <p>
 * Start it with {@link #start()}, point the app at {@link #baseUrl()} (system property
 * softsky.server) and {@link #stop()} it at the end. Set -Dsoftsky.server.log=true to print
 * every request.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Store store;
    private final Router router;
    private final Files files;
    private final boolean log = Boolean.getBoolean("softsky.server.log");

    private StubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = Store.load(baseUrl);
        router = new Router(store);
        files = new Files(store);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the given port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server issued to a mobile number (no SMS is really sent), or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return router.users().lastCode(mobile);
        }
    }

    /** The feedback received (feed/fb), oldest first: its form fields, "time", and "pics" (ids of the kept pictures). */
    public java.util.List<JSONObject> feedbacks() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.feedbacks);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Req req = Req.parse(ex, path);
            if (log) {
                System.out.println("[stub-server] " + req);
            }
            if (files.serves(path)) {
                files.serve(req);
                return;
            }
            JSONObject envelope;
            int status = 200;
            try {
                Object data;
                synchronized (store) {
                    data = router.route(path, req);
                }
                if (data == null) {
                    envelope = envelope(ApiError.NOT_FOUND, "暂无数据", null);
                } else if (data instanceof Said) {
                    envelope = envelope(200, ((Said) data).msg, ((Said) data).data);
                } else if (data == Router.UNKNOWN) {
                    status = 404;
                    envelope = envelope(404, "接口不存在", null);
                } else {
                    envelope = envelope(200, "", data);
                }
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), null);
            }
            byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            if (log) {
                System.out.println("[stub-server]   -> " + new String(body, 0, Math.min(body.length, 300), StandardCharsets.UTF_8));
            }
            send(ex, status, "application/json; charset=utf-8", body);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] body = JSON.toJSONString(envelope(500, "服务器错误", null),
                        SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
                send(ex, 500, "application/json; charset=utf-8", body);
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        return J.obj("code", code, "msg", msg, "data", data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
