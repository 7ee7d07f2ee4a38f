package com.miriren.softsky.http.download;

import com.miriren.softsky.http.bzhttp.BzHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于 HttpURLConnection 的 IHttp。URL 先经过 BzHttp.url（服务器设置）。
 */
public class DefaultHttp implements IHttp {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/\\s*(\\d+)\\s*$");

    private final int connectTimeout;
    private final int readTimeout;

    public DefaultHttp() {
        this(15000, 30000);
    }

    public DefaultHttp(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public Response get(Request request) throws IOException {
        // A malformed URL surfaces as IllegalArgumentException, which the task reports as a
        // network error.
        URL url;
        try {
            url = new URL(BzHttp.url(request.url()));
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException("bad url: " + request.url(), e);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setInstanceFollowRedirects(true);
        // A compressed body would make the byte counts differ from the file size.
        conn.setRequestProperty("Accept-Encoding", "identity");
        for (Map.Entry<String, String> e : request.headers().entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }

        long offset = rangeOffset(request.header("Range"));
        int code = conn.getResponseCode();
        long length = contentLength(conn);

        if (offset > 0 && code == 416) {
            // Nothing left after offset: when the server's total equals the offset the file on
            // disk is already complete, which is an empty partial answer.
            long total = totalOf(conn.getHeaderField("Content-Range"));
            conn.disconnect();
            if (total == offset) {
                return new Response(206, 0, new ByteArrayInputStream(new byte[0]));
            }
            return new Response(code, -1, null);
        }

        if (code < 200 || code > 299) {
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            conn.disconnect();
            return new Response(code, length, null);
        }

        InputStream is = conn.getInputStream();
        if (offset > 0 && code == 200) {
            // The server ignored the range and sends the whole file: the bytes already on disk
            // are skipped so that the caller still gets the rest only.
            long skipped = skipFully(is, offset);
            if (skipped < offset) {
                is.close();
                conn.disconnect();
                // The file on disk is longer than the server's: report it as not satisfiable.
                return new Response(416, -1, null);
            }
            if (length >= 0) {
                length -= offset;
            }
        }
        return new Response(code, length, is);
    }

    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long rangeOffset(String range) {
        if (range == null) {
            return 0;
        }
        Matcher m = RANGE.matcher(range.trim());
        return m.matches() ? Long.parseLong(m.group(1)) : 0;
    }

    private static long totalOf(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        Matcher m = CONTENT_RANGE_TOTAL.matcher(contentRange);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private static long skipFully(InputStream is, long n) throws IOException {
        long done = 0;
        byte[] buf = new byte[8192];
        while (done < n) {
            int r = is.read(buf, 0, (int) Math.min(buf.length, n - done));
            if (r < 0) {
                break;
            }
            done += r;
        }
        return done;
    }
}
