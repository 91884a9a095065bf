package com.melvilia.gamesdk.c;

/**
 * SDK constants.
 */
public class Constants {
    /** The manifest meta-data holding the app id the platform gave the game. */
    public static final String APPID_NAME = "DY_APP_ID";
    /** The manifest meta-data holding the app key the platform gave the game. */
    public static final String APPKEY_NAME = "DY_APP_KEY";
}
