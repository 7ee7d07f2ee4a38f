/*
 * Runs the HTTP layer against a local com.sun HttpServer on a free port. BzHttp.SERVER_PROPERTY
 * points every request at it, and the handler picks a JSON envelope by the end of the path. Paths
 * ending "/list" and "/obj" get code 200 with an array or an object, "/empty" gets code 200 with
 * null data, and any other path gets code 40004 with a message. The tests check the URL rewrite,
 * UrlSplicer's fixed and per-request parameters, decoding into the type named by a callback
 * subclass, the raw JSON text for a String result, and which error type each failing envelope
 * becomes.
 */
package com.miriren.softsky.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miriren.softsky.Settle;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The HTTP layer's rules: the server setting, the envelope and its three error types, the result type. */
@RunWith(RobolectricTestRunner.class)
public class BzHttpTest {
    private HttpServer http;
    /**
     * Raw, still percent-encoded query of the latest request; the handler thread writes it, and
     * tests read it after Settle.settle().
     */
    private String lastQuery;

    /** A callback subclass that hands its type argument on, as PagerLoadingWithBuilderFragment.CallBack does. */
    abstract static class CallBack<K> extends HibernateListCallback<K> {
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            lastQuery = exchange.getRequestURI().getRawQuery();
            String body;
            // Matching uses only the path's ending, so the gateway base and the "v3" prefix don't
            // matter.
            if (path.endsWith("/list")) body = "{\"code\":200,\"msg\":\"\",\"data\":[{\"id\":\"7\",\"title\":\"甲\"}]}";
            else if (path.endsWith("/obj")) body = "{\"code\":200,\"msg\":\"\",\"data\":{\"fid\":\"3\"}}";
            else if (path.endsWith("/empty")) body = "{\"code\":200,\"msg\":\"\",\"data\":null}";
            else body = "{\"code\":40004,\"msg\":\"暂无数据\",\"data\":null}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because each Chinese
            // character takes several bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // From here on every request built through BzHttp goes to this server.
        System.setProperty(BzHttp.SERVER_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stop() {
        // Cleared before stopping so that the setting is off again for any later test.
        System.clearProperty(BzHttp.SERVER_PROPERTY);
        http.stop(0);
    }

    @Test
    public void serverSettingKeepsPathAndQueryAndIsOffWhenUnset() {
        String port = "" + http.getAddress().getPort();
        // Only scheme, host and port are replaced by the setting; the original path and query are
        // kept.
        assertEquals("http://127.0.0.1:" + port + "/v3/game/l?page=2", BzHttp.url("https://api.example/v3/game/l?page=2"));
        System.clearProperty(BzHttp.SERVER_PROPERTY);
        // With the property unset the URL comes back unchanged.
        assertEquals("https://api.example/v3/game/l?page=2", BzHttp.url("https://api.example/v3/game/l?page=2"));
    }

    @Test
    public void urlSplicerJoinsFixedAndPerRequestParameters() {
        // The "x=1" already in the base URL stays first, and onUrlCreate adds "uid" each time a
        // URL is built.
        UrlSplicer splicer = new UrlSplicer("http://app.example/app_inter/get_libao?x=1") {
            @Override
            public void onUrlCreate(UrlSplicer s) {
                s.dynSplice("uid", "9");
            }
        };
        // conSplice parameters are fixed and outlive clearDynamic.
        splicer.conSplice("page", "0").conSplice("a", "b c");
        splicer.clearDynamic();
        splicer.dynSplice("page", "2");
        // The dynamic page=2 takes the place of the fixed page=0 at its position, the space in "b
        // c" becomes %20, and uid=9 from onUrlCreate comes last.
        assertEquals("http://app.example/app_inter/get_libao?x=1&page=2&a=b%20c&uid=9", splicer.getUrl());
        splicer.clearDynamic();
        // After clearing, the fixed page=0 shows again, while uid=9 is added anew by onUrlCreate.
        assertEquals("http://app.example/app_inter/get_libao?x=1&page=0&a=b%20c&uid=9", splicer.getUrl());
    }

    @Test
    public void listIsDecodedIntoTheTypeOfTheCallbackSubclass() {
        final Object[] got = new Object[1];
        // The element type comes only from the type argument of the CallBack subclass; nothing
        // else tells list() to build GameInfoBean objects.
        BzHttp.create(RuntimeEnvironment.getApplication())
                .list(new GetBuilder().baseUrl("http://gateway.example/v3/").method("game/list").put("page", 1).put("key_word", "传奇"))
                .execute(new CallBack<GameInfoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                        got[0] = response.body();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        got[0] = response;
                    }
                });
        // Lets the request run and its callback fire before got is read.
        Settle.settle();
        List<?> list = (List<?>) got[0];
        assertEquals("甲", ((GameInfoBean) list.get(0)).getTitle());
        // The builder's parameters reach the query, with 传奇 percent-encoded in UTF-8.
        assertTrue(lastQuery, lastQuery.contains("page=1") && lastQuery.contains("key_word=%E4%BC%A0%E5%A5%87"));
    }

    @Test
    public void envelopeErrorsBecomeLogicNullAndNetworkErrors() {
        // "game/none" falls to the handler's last branch, so its code 40004 and message turn into
        // a logicError carrying both.
        assertEquals(OnHttpRequest.Error.logicError, fail("game/none").type());
        assertEquals(40004, fail("game/none").code());
        assertEquals("暂无数据", fail("game/none").msg());
        // Code 200 with null data is a nullError, not a success with a null body.
        assertEquals(OnHttpRequest.Error.nullError, fail("game/empty").type());
        // Nothing listens on local port 1, so the connection fails and the path no longer matters:
        // the result is a NetWorkError.
        System.setProperty(BzHttp.SERVER_PROPERTY, "http://127.0.0.1:1");
        assertEquals(OnHttpRequest.Error.NetWorkError, fail("game/obj").type());
    }

    @Test
    public void aStringResultGetsThePayloadsJsonText() {
        final String[] got = new String[1];
        BzHttp.create(RuntimeEnvironment.getApplication())
                .get(new GetBuilder().baseUrl("http://gateway.example/v3/").method("bbs/obj"))
                .execute(new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        got[0] = response.body();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                    }
                });
        Settle.settle();
        // A String result gets the JSON text of the data field alone, not the whole envelope.
        assertEquals("{\"fid\":\"3\"}", got[0]);
    }

    /**
     * Runs a GET for the method and returns what onFailed received, after asserting that onSuccess
     * never ran; it gives null if neither ran.
     */
    private ErrorResponse fail(String method) {
        final ErrorResponse[] got = new ErrorResponse[1];
        final boolean[] success = new boolean[1];
        BzHttp.create(RuntimeEnvironment.getApplication())
                .get(new GetBuilder().baseUrl("http://gateway.example/v3/").method(method))
                .execute(new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        success[0] = true;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        got[0] = response;
                    }
                });
        Settle.settle();
        assertEquals(false, success[0]);
        return got[0];
    }
}
