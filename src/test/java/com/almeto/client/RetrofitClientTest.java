/*
 * Robolectric tests of how RetrofitClient and Retrofit1Client turn responses into observer calls.
 * Envelope codes either deliver data or pass the server's code and message to onError, and HTTP,
 * parse and connection failures map to ExceptionHandle codes. Requests go either to the backend
 * that AppHost starts and signs in to, or to a local JDK HttpServer that answers each path with a
 * fixed reply. outcome runs one request, idles the main looper until the observer records a
 * one-line summary, and each assertion compares that line.
 */
package com.almeto.client;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.BaseResponse1;
import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;
import com.nortevia.client.AppHost;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.util.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    /** Replies the stub backend never gives, served by name from a tiny local server. */
    interface Canned {
        /**
         * The {name} path is resolved against the client's base URL, so get("busy") requests
         * /busy. get1 parses the same kind of reply into BaseResponse1, whose replies here carry
         * Status and Message.
         */
        @GET("{name}")
        Observable<BaseResponse<String>> get(@Path("name") String name);

        @GET("{name}")
        Observable<BaseResponse1<String>> get1(@Path("name") String name);
    }

    /**
     * Maps a path to its reply text. The first three characters are the HTTP status and the body
     * starts after the space. For example, "404 <html>not found</html>" sends status 404 with the
     * body <html>not found</html>.
     */
    private static final Map<String, String> REPLIES = new HashMap<>();
    private static HttpServer canned;

    @BeforeClass
    public static void startCanned() throws Exception {
        REPLIES.put("/busy", "200 {\"code\":500,\"msg\":\"服务繁忙\"}");
        REPLIES.put("/empty", "200 {\"code\":200,\"msg\":\"无数据\"}");
        REPLIES.put("/odd", "200 {\"Status\":-1,\"Message\":\"状态异常\"}");
        REPLIES.put("/empty1", "200 {\"Status\":1,\"Message\":\"无内容\"}");
        REPLIES.put("/html", "200 <html><body>maintenance</body></html>");
        REPLIES.put("/gone", "404 <html>not found</html>");
        // Port 0 lets the OS pick a free port, which cannedBase reads back, and a backlog of 0
        // means the system default.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            // A path not in REPLIES gives null and the handler throws, so tests may only request
            // the listed paths.
            String reply = REPLIES.get(ex.getRequestURI().getPath());
            byte[] body = reply.substring(4).getBytes(StandardCharsets.UTF_8);
            // The length is the body's byte count, which differs from its character count for
            // multi-byte UTF-8 messages.
            ex.sendResponseHeaders(Integer.parseInt(reply.substring(0, 3)), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        canned.start();
    }

    @AfterClass
    public static void stopCanned() {
        canned.stop(0);
    }

    private static String cannedBase() {
        return "http://127.0.0.1:" + canned.getAddress().getPort() + "/";
    }

    /**
     * The observer writes one summary into out[0]. A list is reported by its size, as "data 3",
     * and other data by its string form. Errors are written as "error <code> <message>", and the
     * dialog hooks do nothing.
     */
    private static BaseObserver<Object> observer(String[] out) {
        return new BaseObserver<Object>(RuntimeEnvironment.getApplication()) {
            protected void showDialog() { }
            protected void hideDialog() { }
            public void onNext(Object data) { out[0] = "data " + (data instanceof List ? ((List<?>) data).size() : data); }
            public void onError(ExceptionHandle.ResponeThrowable e) { out[0] = "error " + e.code + " " + e.message; }
        };
    }

    /**
     * status1 chooses Retrofit1Client for Status-style envelopes, otherwise RetrofitClient. out[0]
     * stays null until a callback fires. The wait polls for up to 20 s and then returns whatever
     * is there, which may still be null.
     */
    private static String outcome(Observable<?> call, boolean status1) {
        String[] out = new String[1];
        BaseObserver<Object> observer = observer(out);
        if (status1) {
            Retrofit1Client.request(call, observer);
        } else {
            RetrofitClient.request(call, observer);
        }
        AppHost.idleUntil(() -> out[0] != null, 20000);
        return out[0];
    }

    /**
     * Builds a map from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void envelopeCodesGiveDataOrTheServersCodeAndMessage() throws Exception {
        // Signing in points AppConstants at the backend and returns a working uid for the calls
        // below.
        String uid = AppHost.signIn("13800000001", "teach001");
        ApiService api = RetrofitClient.create(RuntimeEnvironment.getApplication(), AppConstants.secondary).createService(ApiService.class);
        // A valid uid returns a list, reported by its size of three.
        assertEquals("data 3", outcome(api.getBatchInfo(params("uid", uid)), false));
        // The uid "ended" is answered as an expired session, and the server's code 403 and its
        // message reach onError.
        assertEquals("error 403 登录已失效，请重新登录", outcome(api.getBatchInfo(params("uid", "ended")), false));
        Map<String, Object> header = new HashMap<>();
        header.put("uid", uid);
        header.put("batchCode", "none");
        assertEquals("error 501 考试批次不存在", outcome(api.getHeader(header), false));
        // On the local server, envelope code 500 becomes an error carrying the server's message.
        // Code 200 without data is also an error, so code 200 alone does not mean success.
        Canned local = RetrofitClient.create(RuntimeEnvironment.getApplication(), cannedBase()).createService(Canned.class);
        assertEquals("error 500 服务繁忙", outcome(local.get("busy"), false));
        assertEquals("error 200 无数据", outcome(local.get("empty"), false));

        // Retrofit1Client is pointed at AppConstants.primary. The mainpage flag returns data,
        // while an unknown flag comes back as error code 0 with the server's message.
        ApiService banners = Retrofit1Client.create(RuntimeEnvironment.getApplication(), AppConstants.primary).createService(ApiService.class);
        assertTrue(outcome(banners.getBannerAds(params("flag", "mainpage", "category", "2")), true).startsWith("data "));
        assertEquals("error 0 暂无广告", outcome(banners.getBannerAds(params("flag", "none", "category", "2")), true));
        Canned local1 = Retrofit1Client.create(RuntimeEnvironment.getApplication(), cannedBase()).createService(Canned.class);
        // Status -1 and Status 1 without data both become errors carrying Status and Message, so
        // Status 1 alone does not mean success either.
        assertEquals("error -1 状态异常", outcome(local1.get1("odd"), true));
        assertEquals("error 1 无内容", outcome(local1.get1("empty1"), true));
    }

    @Test
    public void apiExceptionReachesTheObserverWithTheServersCodeAndMessage() {
        String[] out = new String[1];
        // Subscribing to an error directly checks, without any HTTP call, that an APIException's
        // code and message pass through unchanged. The error is delivered during subscribe, so
        // out[0] is already set.
        Observable.error(new APIException(500, "服务繁忙")).subscribe(observer(out));
        assertEquals("error 500 服务繁忙", out[0]);
    }

    @Test
    public void transportAndParseFailuresMapToTheirCodes() throws Exception {
        Canned local = RetrofitClient.create(RuntimeEnvironment.getApplication(), cannedBase()).createService(Canned.class);
        // A 404 becomes code 1003 with the status in the message. An HTML body that fails JSON
        // parsing becomes code 1001.
        assertEquals("error 1003 网络错误(404)", outcome(local.get("gone"), false));
        assertEquals("error 1001 解析错误", outcome(local.get("html"), false));
        int closed;
        // Binding port 0 and closing the socket at once gives a port with no listener. The request
        // below is therefore refused and maps to code 1002.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Canned down = RetrofitClient.create(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closed + "/").createService(Canned.class);
        assertEquals("error 1002 连接失败", outcome(down.get("busy"), false));
        // The timeout mapping is checked by calling handleException directly: a
        // SocketTimeoutException becomes code 1004.
        ExceptionHandle.ResponeThrowable timeout = ExceptionHandle.handleException(new SocketTimeoutException("read timed out"));
        assertEquals(1004, timeout.code);
        assertEquals("连接超时", timeout.message);
    }
}
