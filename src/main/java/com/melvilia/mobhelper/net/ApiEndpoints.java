package com.melvilia.mobhelper.net;

/**
 * The mobhelper server routes, all on one host; setHost points every route at another host.
 */
public class ApiEndpoints {

    public static String HOST = "https://mob.h5games.example";

    public static String PHONE_LIST_URL;
    public static String CAN_USE_URL;
    public static String UPLOAD_URL;
    public static String PHONE_NUM_URL;

    static {
        setHost(HOST);
    }

    /**
     * Each URL is built here; assigning HOST directly leaves the URLs on the old host, so always
     * call setHost.
     */
    public static void setHost(String host) {
        HOST = host;
        PHONE_LIST_URL = host + "/mob/phone/list";
        CAN_USE_URL = host + "/mob/can_use";
        UPLOAD_URL = host + "/mob/upload";
        PHONE_NUM_URL = host + "/mob/phone/number";
    }
}
