/*
 * Base for response handlers. The request's worker thread calls handleSuccess or handleFailure,
 * which read the response stream on that thread and then post onSuccess or onFailure to the main
 * thread. So, when reached through these handlers, subclass code runs on the main looper while
 * stream reading stays off it. StringCallback fixes the result type to String, which is what
 * readStream produces.
 */
package com.melvilia.dyid.pro.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T response);

    public abstract static class StringCallback extends HttpCallback<String> {
    }

    public abstract void onFailure(int statusCode, String message);

    /**
     * Bound to the main looper when the class loads.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public void handleSuccess(final HttpResponse response) {
        final T result;
        try {
            InputStream inputStream = response.inputStream;
            // readStream returns null instead of throwing, so a missing or unreadable body reaches
            // onSuccess as null.
            result = (T) readStream(inputStream);
        } catch (Exception e) {
            throw new RuntimeException("failure");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void handleFailure(final HttpResponse response) {
        String message = "";
        InputStream inputStream = response.inputStream;
        // The body stream is tried first, then the error stream. When HttpRequest caught an
        // exception (status -100), neither stream exists, so the exception's message is used, and
        // it may be null.
        if (inputStream == null) {
            inputStream = response.errorStream;
        }
        if (inputStream == null) {
            Exception exception = response.exception;
            if (exception != null) {
                message = exception.getMessage();
            }
        } else {
            message = readStream(inputStream);
        }
        final String finalMessage = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.statusCode, finalMessage);
            }
        });
    }

    public static String readStream(InputStream is) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"))) {
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline, so a body "ok" comes
                // back as "ok\n".
                buffer.append(line + "\n");
            }
            is.close();
            return buffer.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
