/*
 * Stand-in for MobTech's com.mob.tools.utils.DeviceCache (not served by any registry): the values DeviceInfo has read
 * once. Each field starts at the marker DeviceInfo treats as "not read yet": "-1" (the IMSI: "-2"), -1 for the
 * version code, 0 for the SDK level, null for the rest.
 */
package com.mob.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceCache {
    public String bssid = "-1";
    public String macAddress = "-1";
    public String model = "-1";
    public String manufacturer = "-1";
    public String brand = "-1";
    public String imei = "-1";
    public String imeiValue = "-1";
    public String imsi = "-2";
    public String simSerial = "-1";
    public String extraId = "-1";
    public String extraIdValue = "-1";
    public String slotImeiValue = "-1";
    public ArrayList<String> slotImeis;
    public int sdkVersion;
    public String osVersion = "-1";
    public String language = "-1";
    public String resLanguage = "-1";
    public String country = "-1";
    public String packageName = "-1";
    public String appName;
    public String signatureMd5;
    public int versionCode = -1;
    public String versionName = "-1";
    public String cacheDirPath;
    public String uiModeName;
    public String romVersion = "-1";
    public String cpuAbi = "-1";
    public String systemPropertyA = "-1";
    public String systemPropertyB = "-1";
    public String systemPropertyC = "-1";
    public String systemPropertyD = "-1";
    public String defaultInputMethod = "-1";
    public String timeZone;
    public Boolean tablet;
    public Boolean debuggable;
    public Boolean targetingAndroid10;
    public Boolean specialVendorRom;
    public Boolean inMainProcess;
    public HashMap<String, Object> systemFeatures;
    public HashMap<String, Object> inputMethodInfo;
    public ArrayList<HashMap<String, Object>> inputMethods;
}
