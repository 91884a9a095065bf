package com.melvilia.gamesdk.c.http;

/**
 * Result of an SDK request, on the main thread.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T result);

    /**
     * @param isOnCallback true when onSuccess itself threw
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);

    /**
     * The account a login or register request is for; DyApi hands it over before sending.
     * A login callback keeps it, the others ignore it.
     */
    public void setUsername(String username) {
    }

    public void setPassword(String password) {
    }

    public void setPhoneNum(String phoneNum) {
    }
}
