/*
 * Stand-in for MobTech's com.mob.tools.device.DeviceInfoSource (not served by any registry): the device calls
 * DeviceInfoProvider answers, one method each.
 */
package com.mob.tools.device;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public interface DeviceInfoSource {
    String getDeviceId();

    String getDeviceIdForSlot(int slot);

    String getSimSerialNumber();

    String getSystemProperty(String key);

    String getSystemPropertyWithDefault(String key, String defValue);

    Enumeration<NetworkInterface> getNetworkInterfaces();

    List<ResolveInfo> queryActivities(Intent intent, int flags);

    List<ResolveInfo> queryServices(Intent intent, int flags);

    ResolveInfo resolveActivity(Intent intent, int flags);

    PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

    Location getLastKnownLocation(String provider);

    int getPhoneType();

    int getDataNetworkType();

    Enumeration<InetAddress> getInetAddresses(NetworkInterface ni);
}
