package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The files the server's answers point at: placeholder PNGs (/img/...), game APKs
 * (/gamesdown/<id>.apk) and the update APK (/update/...), made in memory at their stated size and
 * served with Range (206 + Content-Range), files sent by the app (/upload/<id>) and plain web
 * pages (/page/...).
 */
final class Files {
    private final Store st;

    Files(Store st) {
        this.st = st;
    }

    boolean serves(String path) {
        return path.startsWith("/img/") || path.startsWith("/gamesdown/") || path.startsWith("/update/")
                || path.startsWith("/upload/") || path.startsWith("/page/");
    }

    void serve(Req r) throws IOException {
        HttpExchange ex = r.exchange;
        String path = r.path;
        if (path.startsWith("/img/")) {
            StubServer.send(ex, 200, "image/png", placeholder(path));
        } else if (path.startsWith("/gamesdown/")) {
            String name = path.substring("/gamesdown/".length());
            JSONObject g;
            synchronized (st) {
                g = st.game(name.replace(".apk", "").replaceAll(".*_", ""));
            }
            if (g == null) {
                notFound(ex);
                return;
            }
            sendGenerated(ex, g.getLongValue("bytes"), g.getIntValue("id"));
        } else if (path.startsWith("/update/")) {
            long size;
            synchronized (st) {
                size = st.update.getLongValue("bytes");
            }
            sendGenerated(ex, size, 0);
        } else if (path.startsWith("/upload/")) {
            Upload u;
            synchronized (st) {
                u = st.uploads.get(Store.toInt(path.substring("/upload/".length())));
            }
            if (u == null) {
                notFound(ex);
                return;
            }
            String type = u.contentType == null || u.contentType.startsWith("application/octet")
                    ? "image/png" : u.contentType;
            StubServer.send(ex, 200, type, u.bytes);
        } else {
            String title = path.substring("/page/".length());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>本页由替代服务器提供。</p></body></html>";
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A solid PNG; banners, screenshots and big images get their shapes. */
    static byte[] placeholder(String path) {
        int w = 96;
        int h = 96;
        if (path.startsWith("/img/ad/")) {
            w = 360;
            h = 150;
        } else if (path.contains("/shot")) {
            w = 180;
            h = 320;
        } else if (path.endsWith("/big.png") || path.startsWith("/img/forum/") && !path.contains("icon_")) {
            w = 360;
            h = 200;
        }
        return Png.solid(w, h, Png.colourOf(path));
    }

    /** Byte i of a generated file: a zip signature, then a fixed pattern. */
    private static byte at(long i, int seed) {
        switch ((int) Math.min(i, 4)) {
            case 0:
                return 'P';
            case 1:
                return 'K';
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return (byte) ((i * 31 + seed * 7 + (i >>> 10)) & 0xff);
        }
    }

    /** Sends a generated file of size bytes, honouring "Range: bytes=N-" / "bytes=N-M". */
    private static void sendGenerated(HttpExchange ex, long size, int seed) throws IOException {
        long from = 0;
        long to = size - 1;
        int status = 200;
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1).trim());
                    from = Math.max(0, size - suffix);
                } else if (dash > 0) {
                    from = Long.parseLong(spec.substring(0, dash).trim());
                    String end = spec.substring(dash + 1).trim();
                    if (!end.isEmpty()) {
                        to = Math.min(size - 1, Long.parseLong(end));
                    }
                }
            } catch (NumberFormatException e) {
                from = 0;
                to = size - 1;
            }
            if (from >= size || from > to) {
                h.set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        byte[] buf = new byte[16384];
        try (OutputStream out = ex.getResponseBody()) {
            long pos = from;
            while (pos <= to) {
                int n = (int) Math.min(buf.length, to - pos + 1);
                for (int i = 0; i < n; i++) {
                    buf[i] = at(pos + i, seed);
                }
                out.write(buf, 0, n);
                pos += n;
            }
        }
    }
}
