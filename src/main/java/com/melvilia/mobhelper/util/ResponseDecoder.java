package com.melvilia.mobhelper.util;

/**
 * Turns a reply body into the JSON text the parser reads. The server here sends plain JSON, so the
 * body is handed on as it came.
 */
public class ResponseDecoder {

    public static String decode(String response) {
        // Null becomes "", and surrounding whitespace is trimmed.
        return response == null ? "" : response.trim();
    }
}
