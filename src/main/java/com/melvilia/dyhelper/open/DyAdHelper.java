package com.melvilia.dyhelper.open;

import com.melvilia.dyhelper.sdk.OpenHelper;

public class DyAdHelper {

    /**
     * Returns OpenHelper's instance as the public interface, so callers never see the SDK class.
     */
    public static IDyAdHelper getApi() {
        return OpenHelper.getInstance();
    }
}
