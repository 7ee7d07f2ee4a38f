package com.miriren.softsky.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.okhttputils.OkHttpRequestParams;
import com.miriren.softsky.http.okhttputils.ProgressRequestListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Base of the DAOs that upload: posts a multipart body and hands the payload text to a
 * StringHandler, which makes the result.
 */
public class HttpRequest {

    protected final Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Turns the payload of a successful answer (its JSON text, or the string itself when the
     * payload is a JSON string) into the result.
     */
    public interface StringHandler<T> {
        T handleString(String src) throws Exception;
    }

    /**
     * POSTs params.getBody() to params.getUrl() (through the server setting, BzHttp.url), reports
     * the bytes sent to progress (on the sending thread), and answers result on the main thread:
     * success with handler's result and the envelope's msg, or the ErrorResponse of BzHttp's rules
     * (a handler that throws counts as an unreadable answer, NetWorkError).
     */
    public <T> void uploadforString(OkHttpRequestParams params, final StringHandler<T> handler,
                                    final OnHttpRequest<T> result,
                                    ProgressRequestListener progress) {
        RequestBody body = params.getBody();
        if (progress != null) {
            body = new ProgressRequestBody(body, progress);
        }
        BzHttp.exchange(params.getUrl(), body, new BzHttp.Reply() {
            @Override
            public void onData(Object data, final String msg) throws Exception {
                String text = data instanceof String ? (String) data : JSON.toJSONString(data);
                final T value = handler.handleString(text);
                BzHttp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.onSuccess(new SuccessResponse<>(value, msg));
                        }
                    }
                });
            }

            @Override
            public void onError(final ErrorResponse error) {
                BzHttp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    /** A request body that counts the bytes written through it. */
    static class ProgressRequestBody extends RequestBody {

        private final RequestBody body;
        private final ProgressRequestListener listener;

        ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onRequestProgress(written, total, total >= 0 && written >= total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
