package com.melvilia.gamesdk.c.http;

/**
 * Result of an SDK request, on the main thread.
 */
public abstract class RequestCallback<T> {

    /**
     * Request passes the raw reply body here, and callers parse the JSON.
     */
    public abstract void onSuccess(T result);

    /**
     * @param isOnCallback true when onSuccess itself threw
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);
}
