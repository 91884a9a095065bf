/*
 * Stand-in for MobTech's com.mob.tools.utils.LocationHelper (not served by any registry). Called off the main thread:
 * asks the GPS and network providers for a fresh fix, waiting up to range seconds, times attempts in all; with isFlag
 * a provider's last known location is accepted when no fresh fix came.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.mob.tools.device.DeviceInfoProvider;
import com.mob.tools.device.SystemAccess;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public Location getLocation(Context context, int range, int times, boolean isFlag) throws Throwable {
        DeviceInfoProvider proxy = SystemAccess.getInstance(context).getProxy();
        LocationManager manager = (LocationManager) proxy.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (int i = 0; i < times; i++) {
            for (String provider : providers) {
                final Location[] fix = new Location[1];
                final CountDownLatch latch = new CountDownLatch(1);
                LocationListener listener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        fix[0] = location;
                        latch.countDown();
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onProviderDisabled(String provider) {
                    }
                };
                proxy.requestLocationUpdates(provider, 0, 0, listener);
                latch.await(range, TimeUnit.SECONDS);
                if (manager != null) {
                    manager.removeUpdates(listener);
                }
                if (fix[0] != null) {
                    return fix[0];
                }
            }
        }
        if (isFlag) {
            for (String provider : providers) {
                Location last = proxy.getLastKnownLocation(provider);
                if (last != null) {
                    return last;
                }
            }
        }
        return null;
    }
}
