package com.melvilia.gameh5;

import android.app.Application;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;

/**
 * Starts the SDK modules before any activity runs.
 */
public class GameApplication extends Application {

    /**
     * Application.onCreate runs once per process before any activity, so every SDK call from a
     * screen finds these modules already started.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The Mob config must be set before init.
        DyApiImpl.getDyApi().setMobConfig(CommonUtils.getAppMetaData(this, "Mob-AppKey"),
                CommonUtils.getAppMetaData(this, "Mob-AppSecret"));
        DyApiImpl.getDyApi().init(this);
        DyAdHelper.getApi().init(this);
        DyIdApi.getApi().init(this);
    }
}
