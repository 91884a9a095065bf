/*
 * Plain holder for one request's outcome: the status code (-100 when HttpRequest caught an
 * exception), that exception, the body stream and the error stream, either of which may be null.
 */
package com.melvilia.dyid.pro.http;

import java.io.InputStream;

public class HttpResponse {
    public int statusCode;
    public Exception exception;
    public InputStream inputStream;
    public InputStream errorStream;

}
