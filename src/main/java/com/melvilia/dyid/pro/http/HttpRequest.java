/*
 * Runs one GET or POST on a background Thread and hands the outcome to an HttpCallback: status 200
 * goes to handleSuccess, while any other status or an exception goes to handleFailure. The
 * constructor only builds the thread and stores it in worker; nothing is sent until the caller
 * starts worker. GET puts params in the query string. POST sends them as a form body, or sends a
 * raw JSON body when params is null. An exception thrown during connect, write or read is reported
 * as status -100 with the exception attached.
 */
package com.melvilia.dyid.pro.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public Thread worker;

    /**
     * Any method other than GET or POST leaves worker null. This constructor always passes a null
     * body, so a POST made through it sends either form params or nothing.
     */
    public HttpRequest(String method, final String url,
                       final Map<String, String> params, final Map<String, String> headers, final HttpCallback callback) {
        if (method.equals("GET")) {
            getRequest(url, params, headers, callback);
        } else if (method.equals("POST")) {
            postRequest(url, params, null, headers, callback);
        }
    }


    /**
     * Builds the thread but does not start it; a later call replaces worker, dropping the
     * reference to any earlier thread.
     */
    public final void getRequest(final String url, final Map<String, String> params,
                                 final Map<String, String> headers, final HttpCallback callback) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                String newUrl = url;

                // GET values are URL-encoded; {a=1,b=2} gives url?a=1&b=2 in map iteration order.
                if (params != null) {
                    newUrl = newUrl + "?";
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        newUrl = newUrl + key + "=" + Uri.encode(value) + "&";
                    }
                    // Drops the trailing "&"; for an empty map it drops the "?" instead, so the
                    // URL is unchanged.
                    newUrl = newUrl.substring(0, newUrl.length() - 1);

                }
                HttpURLConnection conn = null;
                HttpResponse response = null;
                try {
                    conn = client.openConnection(newUrl, "GET");
                    conn.setDoInput(true);
                    if (headers != null) {
                        client.applyHeaders(conn, headers);
                    }
                    conn.connect();
                    response = client.readResponse(conn);
                } catch (Exception e) {
                    // Disconnects only on failure; on success the connection stays open so the
                    // callback can read the streams.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    e.printStackTrace();
                    response = new HttpResponse();
                    response.statusCode = -100;
                    response.exception = e;
                }
                // Only exactly 200 counts as success; a 201 or 204, for example, goes to
                // handleFailure.
                if (response.statusCode == 200) {
                    callback.handleSuccess(response);
                } else {
                    callback.handleFailure(response);
                }
            }
        });
    }


    /**
     * params takes precedence over body: body is read only when params is null.
     */
    public final void postRequest(final String url, final Map<String, String> params,
                                  final String body, final Map<String, String> headers, final HttpCallback callback) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                String newUrl = url;
                String postData = null;
                if (params != null) {
                    StringBuilder query = new StringBuilder();
                    try {
                        boolean first = true;
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (first) {
                                first = false;
                            } else {
                                query.append("&");
                            }
                            query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            query.append("=");
                            // URLEncoder encodes a space as "+", while the GET path's Uri.encode
                            // gives "%20", so {q="a b"} is sent here as q=a+b.
                            query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                        postData = query.toString();
                    } catch (UnsupportedEncodingException e) {
                        // With a null postData nothing is written, and the POST goes out with an
                        // empty body.
                        postData = null;
                    }
                } else {
                    postData = body;
                    if (TextUtils.isEmpty(postData)) {
                        postData = null;
                    }
                }
                String contentType = null;
                // The JSON content type is set only for the raw-body case; form data gets no
                // explicit Content-Type here.
                if (params == null && !TextUtils.isEmpty(body)) {
                    contentType = "application/json;charset=utf-8";
                }
                HttpURLConnection conn = null;
                HttpResponse response = null;
                try {
                    conn = client.openConnection(newUrl, "POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    if (!TextUtils.isEmpty(contentType)) {
                        conn.setRequestProperty("Content-Type",
                                contentType);
                    }
                    // Headers are applied after Content-Type, so a Content-Type entry in headers
                    // replaces the JSON one.
                    if (headers != null) {
                        client.applyHeaders(conn, headers);
                    }
                    conn.connect();
                    // Closing the writer flushes and ends the body, which has to happen before
                    // readResponse asks for the status.
                    if (!TextUtils.isEmpty(postData)) {
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(conn.getOutputStream(),
                                        "UTF-8"));
                        writer.write(postData);
                        writer.close();
                    }

                    response = client.readResponse(conn);
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    e.printStackTrace();
                    response = new HttpResponse();
                    response.statusCode = -100;
                    response.exception = e;
                }

                // The callback runs on this worker thread; HttpCallback moves delivery to the
                // main thread.
                if (response.statusCode == 200) {
                    callback.handleSuccess(response);
                } else {
                    callback.handleFailure(response);
                }
            }
        });
    }
}
