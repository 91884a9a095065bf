package com.melvilia.dyid.pro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Slot 0 holds the success body, slot 1 holds "status:message" from a failure, and slot 2
     * records whether the callback ran on the main looper.
     */
    private final String[] result = new String[3];

    private HttpCallback.StringCallback recorder() {
        return new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
                result[2] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onFailure(int statusCode, String message) {
                result[1] = statusCode + ":" + message;
                result[2] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
            }
        };
    }

    /**
     * This polls at most 200 times at 25 ms, about 5 s. It idles the main looper on each pass so
     * posted callbacks run. On timeout it returns without failing and leaves the check to the
     * asserts.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formPostDeliversBodyOnMainThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("uid", "u 1");
            params.put("name", "张三");
            HttpRequest request = new HttpRequest("POST",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/echo", params, null, recorder());
            request.worker.start();
            await();
            // The space is form-encoded as "+", and the name is percent-encoded as UTF-8. The
            // trailing newline is part of what the callback delivers for the echoed body.
            assertEquals("uid=u+1&name=" + java.net.URLEncoder.encode("张三", "UTF-8") + "\n", result[0]);
            assertEquals("true", result[2]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionFailsWithMinus100() throws Exception {
        int port;
        // The socket closes at the end of the try, so nothing listens on the port and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpRequest request = new HttpRequest("POST", "http://127.0.0.1:" + port + "/x",
                new LinkedHashMap<String, String>(), null, recorder());
        request.worker.start();
        await();
        // -100 is the status the callback gets when no connection can be made.
        assertTrue(result[1], result[1].startsWith("-100:"));
        assertEquals("true", result[2]);
    }
}
