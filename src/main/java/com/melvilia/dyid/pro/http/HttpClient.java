/*
 * Opens HttpURLConnection objects with fixed timeouts and no proxy, applies header maps, and packs
 * each reply into an HttpResponse. On the first openConnection call in the process, it builds
 * trust managers from the platform default store. It then installs process-wide defaults for
 * HttpsURLConnection: the logging hostname verifier and a TLS socket factory. These defaults are
 * static, so they reach every HttpsURLConnection created afterward that sets none of its own, not
 * only ones made here.
 */
package com.melvilia.dyid.pro.http;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpClient {

    public static TrustManager[] trustManagers;

    static {
        UUID.randomUUID().toString();
    }

    public final HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        HttpResponse response = new HttpResponse();
        // getResponseCode sends the request if needed and waits for the status line; it is read
        // before the streams.
        response.statusCode = conn.getResponseCode();
        response.errorStream = conn.getErrorStream();
        try {
            conn.getContentLength();
            // getInputStream throws for error statuses such as 404, leaving inputStream null so
            // callers fall back to errorStream.
            response.inputStream = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    public final void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        for (String headerKey : headers.keySet()) {
            String value = headers.get(headerKey);
            // setRequestProperty replaces any earlier value for the same key.
            conn.setRequestProperty(headerKey, value);
        }
    }

    public final HttpURLConnection openConnection(String urlString,
                                                  String method) throws IOException {
        URL url = new URL(urlString);
        // Proxy.NO_PROXY makes the connection ignore any system proxy settings.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            connection.setRequestProperty("Connection", "close");
        }
        // Allows 10 s to connect and 15 s of waiting on each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);

        try {
            // Because of the static null check, this setup runs once per process on first use, and
            // is retried only if it failed before trustManagers was assigned.
            if (trustManagers == null) {
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initializes the factory with the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                trustManagers = factory.getTrustManagers();
                HttpsURLConnection
                        .setDefaultHostnameVerifier(new LoggingHostnameVerifier());

                SSLContext sc = SSLContext.getInstance("TLS");

                sc.init(null, trustManagers, new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(sc
                        .getSocketFactory());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }
}
