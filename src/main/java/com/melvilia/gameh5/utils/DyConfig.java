package com.melvilia.gameh5.utils;

import android.content.Context;

import com.melvilia.gamesdk.c.utils.CommonUtils;

/**
 * The app's settings from the manifest meta-data.
 */
public class DyConfig {
    public static final String GAME_URL_NAME = "DY_GAME_URL";

    /**
     * The game page, an absolute https URL with a game_id query parameter.
     */
    public static String getGameH5Url(Context context) {
        // Read from the manifest on each call, not cached; the URL form described above is not
        // checked here.
        return CommonUtils.getAppMetaData(context, GAME_URL_NAME);
    }
}
