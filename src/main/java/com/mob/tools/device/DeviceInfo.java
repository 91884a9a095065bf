package com.mob.tools.device;

import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Proxy;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.mob.commons.CloseUtils;
import com.mob.commons.StringDecoder;
import com.mob.tools.MobLog;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceCache;
import com.mob.tools.utils.HashonHelper;
import com.mob.tools.utils.NtFetcher;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	private static DeviceInfo instance;
	private Object telephonyCache;
	private long lastTelephonyTime = 0L;
	private Context context;
	private String cachedDeviceKey = null;

	public String getDefaultString() throws Throwable {
		return null;
	}

	public String getDefaultValue(){
		return "-1";
	}

	public String getDefaultForKey(String key){
		return null;
	}

	public String getDefaultNullString(){
		return null;
	}

	public int getDefaultInt(){
		return -1;
	}

	public ArrayList<HashMap<String, String>> getDefaultList(){
		return null;
	}

	public boolean getDefaultFlag(){
		return false;
	}

	/**
	 * The first non-null context creates the instance, and every call before that returns null.
	 * Only the application context is kept.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
		cache = new DeviceCache();
	}

	private Boolean emulatorCache;

	/**
	 * The checks stop at the first one that returns true, so later ones, including those that make
	 * reflective calls, run only when earlier ones find nothing.
	 */
	public boolean isRooted() {
		return (Build.TAGS != null && Build.TAGS.contains(StringDecoder.decode("009bg)de3b5fgbhRgTbgde")))
				|| checkRootFiles() || checkRootApps() || checkRootMarkers() || checkCommandEntries() || checkCommandProperties();
	}

	private boolean checkRootFiles() {
		try {
			String[] someExtraPaths;
			// One absolute path is checked first. Then three file names are checked across the 16
			// directories below, one name at a time, for at most 49 existence checks.
			File su = new File(StringDecoder.decode("025eFdebgdeDbgje-bd(cce>cfba5cgLbfbadeUg=bfcjbdYc$bh"));
			if (su.exists()) {
				return true;
			}
			someExtraPaths = ("/data/local/,/data/local/bin/,/data/local/xbin/,/sbin/,/su/bin/,/system/bin/,/system/bin/.ext/,/system/bin/failsafe/" +
					",/system/sd/xbin/,/system/usr/we-need-root/,/system/xbin/,/system/sbin/,/vendor/bin/,/cache,/data,/dev").split(",");
			for (String pa : someExtraPaths) {
				su = new File(pa, StringDecoder.decode("002Gdeba"));
				if (su.exists()) {
					return true;
				}
			}
			for (String pa : someExtraPaths) {
				su = new File(pa, StringDecoder.decode("007Edabadebgdacabj"));
				if (su.exists()) {
					return true;
				}
			}
			for (String pa : someExtraPaths) {
				su = new File(pa, StringDecoder.decode("006jSbdddbcdebh"));
				if (su.exists()) {
					return true;
				}
			}
		} catch (Throwable th) {
			MobLog.getInstance().w(th);
		}
		return false;
	}

	private boolean checkRootApps() {
		try {
			// Plain package names; any one that is installed makes the result true.
			final String[] priKnownRootAppsPackages = { "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu", "com.koushikdutta.superuser"
					, "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk", "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license"
					, "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro"
					, "com.android.vending.billing.InAppBillingService.COIN", "com.chelpus.luckypatcher" };
			for (String pn : priKnownRootAppsPackages) {
				if (isPackageInstalled(pn)) {
					return true;
				}
			}
		} catch (Throwable th) {
			MobLog.getInstance().w(th);
		}
		return false;
	}

	/**
	 * Each line is tested for every key. A line matches when it contains the key and also the
	 * expected value in square brackets, e.g. value "1" needs "[1]" on that line.
	 */
	private boolean checkCommandProperties() {
		HashMap<String,String> checkItems = new HashMap<String, String>();
		checkItems.put(StringDecoder.decode("013SbfcacjWfgWdabaddddbddacbRg"), "1");
		checkItems.put(StringDecoder.decode("009Xbfcacjde0g@bebabf8g"), "0");
		Object obj = null;
		try {
			obj = getService(StringDecoder.decode("007Tdd1gbc)bfca6c"));
			InputStream is = ReflectHelper.invokeInstanceMethod(obj, StringDecoder.decode("014MddEgb8cebiGcVba%b,cfJbZbf,g+bdVj"));
			if (is != null) {
				// The "\A" delimiter makes the Scanner return the whole stream as one token. An
				// empty stream makes next() throw, which is logged and yields false.
				String[] lines = new Scanner(is).useDelimiter("\\A").next().split("\n");
				if (lines != null) {
					for (String str : lines) {
						Set<String> keys = checkItems.keySet();
						for (String key : keys) {
							if (str != null && str.contains(key)) {
								if (str.contains("[" + checkItems.get(key) + "]")) {
									return true;
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			MobLog.getInstance().w(th);
		} finally {
			if (null != obj) {
				try {
					ReflectHelper.invokeInstanceMethod(obj, StringDecoder.decode("007fgLdeBbHbfcabg"));
				} catch (Throwable ex) {

				}
			}
		}
		return false;
	}

	private boolean checkCommandEntries() {
		String key = StringDecoder.decode("005j(cababi@b");
		String key2 = StringDecoder.decode("014'dd1gb[cebiDc6baAb%cf>b@bf:gXbdTj");
		String key3 = StringDecoder.decode("007fg!deZb4bfcabg");
		Object obj = null;
		try {
			obj = getService(key);
			InputStream is = ReflectHelper.invokeInstanceMethod(obj, key2);
			if (is != null) {
				String[] lines = new Scanner(is).useDelimiter("\\A").next().split("\n");
				if (lines != null) {
					String names = StringDecoder.decode("068e$debgde5bgj,gfEe[debgdeSbgjeEdabcbigfGe2debgde1bgjeZdedabcbigf9e>debgdeQbgje.bjdabcbigfKehg4biNfIcabf)eZdabcbigfOe(dedabcbigf!egbRbe");
					String token = StringDecoder.decode("002Gbfdb");
					String[]  nameList= names.split(",");
					for (String str : lines) {
						// Lines are split on single spaces, and at least four fields are needed.
						// From "a b c d,e" the name is "b" and the flags are "d" and "e". Both are
						// compared without regard to case.
						String[] items = str.split(" ");
						if (items.length >= 4) {
							String name = items[1];
							String flagsField = items[3];
							for (String listedName : nameList) {
								if (name != null && name.equalsIgnoreCase(listedName)) {
									for (String flag : flagsField.split(",")) {
										if (flag != null && flag.equalsIgnoreCase(token)) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			MobLog.getInstance().w(th);
		} finally {
			if (null != obj) {
				try {
					ReflectHelper.invokeInstanceMethod(obj, key3);
				} catch (Throwable th) {

				}
			}
		}
		return false;
	}

	/**
	 * Runs two probes and returns true if either stream yields at least one line. Both probes
	 * always run, and their errors are swallowed without logging.
	 */
	private boolean checkRootMarkers() {
		String key = StringDecoder.decode("008Udb;aBbcbeDa<gadeba");
		String key2 = StringDecoder.decode("014Tdd4gb cebi5cOba,b,cf'b2bfAgBbd*j");
		String key3 = StringDecoder.decode("007fg2deTb@bfcabg");
		Object obj = null;
		boolean f1 = false;
		try {
			obj = getService(key);
			InputStream is = ReflectHelper.invokeInstanceMethod(obj, key2);
			if (is != null) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				String line = bufferedReader.readLine();
				f1 = line != null;
			}
		} catch (Throwable th) {

		} finally {
			if (null != obj) {
				try {
					ReflectHelper.invokeInstanceMethod(obj, key3);
				} catch (Throwable th) {

				}
			}
		}
		key = StringDecoder.decode("021e!debgdeAbgje=bjdabcbi]eXdb<aZbcbe$aFgadeba");
		key2 = StringDecoder.decode("0145ddEgb?cebiBc.ba;b6cfPbXbf,g+bd+j");
		key3 = StringDecoder.decode("007fgWde$b=bfcabg");
		boolean f2 = false;
		try {
			obj = getService(key);
			InputStream is = ReflectHelper.invokeInstanceMethod(obj, key2);
			if (is != null) {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				String line = bufferedReader.readLine();
				f2 = line != null;
			}
		} catch (Throwable th) {

		} finally {
			if (null != obj) {
				try {
					ReflectHelper.invokeInstanceMethod(obj, key3);
				} catch (Throwable th) {

				}
			}
		}
		return f1 || f2;
	}

	/**
	 * Loads a class by name, gets an instance through a static call, and then calls a method with
	 * name. Callers expect the result to have a method that returns an InputStream.
	 */
	public static Object getService(String name) throws Throwable {
		String serviceManagerClass = ReflectHelper.importClass(StringDecoder.decode("017+fdbd8h(bdcjcbbdbiddcjebbabiBbTbc,jg")); 
		Object serviceManager = ReflectHelper.invokeStaticMethod(serviceManagerClass, StringDecoder.decode("010,ddXgb3ebbabiJb+bc5jg")); 
		return ReflectHelper.invokeInstanceMethod(serviceManager, StringDecoder.decode("004gXbj4g*be"), new Object[]{name}, new Class[]{String.class});
	}

	/**
	 * Cache fields holding "-1" are treated as not read yet; any other value, including null, is
	 * returned as is.
	 */
	private String fallbackValue = "-1";
	private int fallbackInt = -1;
	private DeviceCache cache;

	/**
	 * The cached value is returned unless it is still "-1". A missing Wi-Fi service caches null,
	 * which is then returned for good. A missing permission or Wi-Fi info caches nothing, so later
	 * calls try again.
	 */
	public synchronized String getBssid() {
		try {
			if (!fallbackValue.equals(cache.bssid)) {
				return cache.bssid;
			}
			if(hasPermission(StringDecoder.decode("036Bbdbi)f5bfcabc1f0cj5cgDbf*j8bcdedebccabicjchededeacfcfbbejcefbcebbcfcgchcgea"))) { 
				Object wifiManager = getSystemService("wifi"); 
				if (wifiManager == null) {
					cache.bssid = null;
					return cache.bssid;
				}
				Object wifiInfo = ReflectHelper.invokeInstanceMethod(wifiManager, StringDecoder.decode("017;ddEgb8edcabibi2g$be_b=bccabicebidfca")); 
				if (wifiInfo != null) {
					String bssid = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("007<ddAgbHcfcfcedg")); 
					// Quotes are stripped: "\"ab:cd\"" becomes "ab:cd".
					cache.bssid = (bssid == null ? null : bssid.replace("\"", ""));
					return cache.bssid;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}


	/**
	 * Same caching rules as getBssid, but the value is stored as read, without stripping.
	 */
	public synchronized String getMacAddress() {
		try {
			if (!fallbackValue.equals(cache.macAddress)) {
				return cache.macAddress;
			}
			if(hasPermission(StringDecoder.decode("036Jbdbi%f7bfcabc_fHcj0cg$bfAj(bcdedebccabicjchededeacfcfbbejcefbcebbcfcgchcgea"))) { 
				Object wifiManager = getSystemService("wifi"); 
				if (wifiManager == null) {
					cache.macAddress = null;
					return cache.macAddress;
				}
				Object wifiInfo = ReflectHelper.invokeInstanceMethod(wifiManager, StringDecoder.decode("017)dd]gbNedcabibiKg3be0bXbccabicebidfca")); 
				if (wifiInfo != null) {
					String mac = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("0082dd gbVdhcfcfcedg")); 
					cache.macAddress = (mac == null ? null : mac);
					return cache.macAddress;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * The trimmed model is cached; a null model is cached as null and returned from then on.
	 */
	public String getModel() {
		if (!fallbackValue.equals(cache.model)) {
			return cache.model;
		}
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			model = model.trim();
		}
		cache.model = model;
		return cache.model; 
	}

	public String getManufacturer() {
		if (!fallbackValue.equals(cache.manufacturer)) {
			return cache.manufacturer;
		}
		cache.manufacturer = Build.MANUFACTURER; 
		return cache.manufacturer;
	}

	/**
	 * getSerialno always returns null here, so an empty IMEI gives null.
	 */
	public String getDeviceId() {
		String imei = getImei();
		return (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? getSerialno() : imei);
	}

	public String getCachedImei() {
		return cache.imei;
	}

	public String getSerialno() {
		return null; 
	}

	/**
	 * Returns the cached IMEI unless it is still "-1" or empty. Otherwise it reads a fresh value,
	 * or falls back to the stored copy when no value can be read.
	 */
	public synchronized String getImei() {
		if (!fallbackValue.equals(cache.imei) && !TextUtils.isEmpty(cache.imei)) {
			return cache.imei;
		}
		Object tm = getSystemService("phone"); 
		if (tm == null) {
			return null;
		}
		String imei = null;
		try {
			// A live read is tried only with the permission, below API 29, and while the cached
			// IMEI is still "-1". Once any read has completed, later calls use the file and map
			// fallbacks instead.
			if (hasPermission(StringDecoder.decode("035BbdbiAf,bfcabc2fPcj4cg(bf_jIbcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && fallbackValue.equals(cache.imei)) { 
				try {
					imei = readImei(tm);
					cache.imei = imei;
				} catch (Throwable th) {
					MobLog.getInstance().w(th.getMessage());
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
			return null;
		}
		try {
			// An empty result falls back first to the cached data map and then to the IMEI file. A
			// char[] in the file wins over the map value.
			if (TextUtils.isEmpty(imei)) {
				String key = StringDecoder.decode("008UbecaQjjeGcj?f(bc"); 
				String tmImei = readCacheValue("iemt"); 
				if (TextUtils.isEmpty(imei)) {
					File iemtFile = ResHelper.getCacheRootFile(context, key);
					if (iemtFile.exists() && iemtFile.isFile()) {
						FileInputStream fis = new FileInputStream(iemtFile);
						ObjectInputStream ois = null;
						try {
							ois = new ObjectInputStream(fis);
							Object obj = ois.readObject();
							if (obj != null && obj instanceof char[]) {
								tmImei = String.valueOf((char[])obj);
							}
						} finally {
							CloseUtils.close(ois, fis);
						}
					}
				}
				return tmImei;
			} else {
				// A non-empty IMEI replaces the IMEI file, written as a char[] because the read
				// path above accepts only that type.
				File f = ResHelper.getCacheRootFile(context, StringDecoder.decode("008'becaLjje,cj$f;bc"));
				if (f != null && f.exists()) {
					f.delete();
				}
				ObjectOutputStream oos = null;
				try {
					FileOutputStream fos = new FileOutputStream(f);
					oos = new ObjectOutputStream(fos);
					oos.writeObject(imei.toCharArray());
					oos.flush();
				} finally {
					CloseUtils.close(oos);
				}
				return imei;
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return imei;
	}

	private synchronized String readImei(Object tm) {
		// Once a read completes, its result, even null, is returned on every later call. Only a
		// thrown read leaves "-1" in place so the next call tries again.
		if (!fallbackValue.equals(cache.imeiValue)) {
			return cache.imeiValue;
		}
		String imei = null;
		try {
			imei = SystemAccess.getInstance(context).getProxy().getDeviceId();
			cache.imeiValue = imei;
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return imei;
	}

	/**
	 * Order of the result: the IMEI or "-1", then six slot entries for slots 0 to 5 with "-1" for
	 * any empty one, then values from the four property groups. The slot and property parts are
	 * computed once and reused.
	 */
	public synchronized String[] getImeiList() {
		ArrayList<String> imeiList = new ArrayList<String>();
		try {
			Object tm = getSystemService("phone"); 
			if (tm == null) {
				return null;
			}
			String imei = getImei();
			if (TextUtils.isEmpty(imei)) {
				imeiList.add("-1");
			} else {
				imeiList.add(imei);
			}
			if (this.slotImeiList != null) {
				imeiList.addAll(this.slotImeiList);
			} else {
				if (hasPermission(StringDecoder.decode("035$bdbi3fMbfcabcUfGcjDcg*bf;jCbcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { 
					this.slotImeiList = new ArrayList<String>();
					for (int i = 0; i <= 5; i++) {
						String im = null;
						try {
							im = readImeiForSlot(tm, i);
						} catch (Throwable t) {

						}
						if (TextUtils.isEmpty(im)) {
							im = "-1";
						}
						this.slotImeiList.add(im);
						imeiList.add(im);
					}
				}
			}
			String [][] propertyKeys = new String[][] {
					{ StringDecoder.decode("012,bfbccbcjddde<j^cjbc2jg-bc") },
					{ StringDecoder.decode("017Cbfcacjbfbccbcj+jYbcbabccjbc3jg2bcdc"), StringDecoder.decode("017_bfcacjbfbccbcj$j:bcbabccjbcLjg+bcei") },
					{ StringDecoder.decode("015Abfcacjbfbccbcjca)gjWcjbc3jg3bc") },
					{ StringDecoder.decode("016CbfcacjbfbccbcjcaVgj7cjbcGjg]bcei"), StringDecoder.decode("016Rbfcacjbfbccbcjca?gjHcjbcSjgVbceh") },
			};
			if (this.extraImeis != null) {
				imeiList.addAll(this.extraImeis);
			} else {
				this.extraImeis = new ArrayList<String>();
				// Property values are comma-separated. Empty pieces and values already in the list
				// are skipped, so the same IMEI never appears twice from this step.
				for(String[] keys : propertyKeys) {
					for (String key : keys) {
						String value = getDataValue(key);
						for (String imeiStr : value.split(",")) {
							if (!TextUtils.isEmpty(imeiStr) && !imeiList.contains(imeiStr)) {
								this.extraImeis.add(imeiStr);
								imeiList.add(imeiStr);
							}
						}
					}
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return imeiList.size() > 0 ? imeiList.toArray(new String[imeiList.size()]) : null;
	}

	private ArrayList<String> slotImeiList;
	private ArrayList<String> extraImeis;

	public String getDataValue(String name) {
		return SystemAccess.getInstance(context).getProxy().getSystemProperty(name);
	}

	/** 获取加密字符串 */
	public String getEncodedInfo() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(getModel()).append("|").append(getSdkVersion());
			sb.append("|").append(getManufacturer()).append("|").append(getImsi());
			sb.append("|").append(getScreenSize());
			String string = sb.toString();
			// Keys longer than 16 characters are cut to their first 16, so a 40-character device
			// key keeps 16. A null key becomes "".
			String key = getDeviceKey();
			if (key == null) {
				key = "";
			} else if (key.length() > 16) {
				key = key.substring(0, 16);
			}
			return encryptAes(string, key);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return "";
	}

	/** 获取未加密字符串 */
	public String getRawInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(getModel()).append("|").append(getSdkVersion());
		sb.append("|").append(getManufacturer()).append("|").append(getImsi());
		sb.append("|").append(getScreenSize());
		return sb.toString();
	}

	/** 获取128位AES加密字符串 */
	public String encryptAes(String content, String skey) {
		String encryptStr = null;
		try {
			encryptStr = Base64.encodeToString(Data.AES128Encode(skey, content), Base64.DEFAULT);
			// Base64.DEFAULT wraps lines and ends with a newline. Removing every "\n" gives a
			// single-line string.
			if (encryptStr.contains("\n")) {
				encryptStr = encryptStr.replace("\n", "");
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return encryptStr;
	}

	/**
	 * Only a positive level is cached, so a 0 is read again next time.
	 */
	public int getSdkVersion() {
		if (cache.sdkVersion > 0 ) {
			return cache.sdkVersion ;
		}
		cache.sdkVersion = Build.VERSION.SDK_INT; 
		return cache.sdkVersion ;
	}

	public String getOsVersion() {
		try {
			if (!fallbackValue.equals(cache.osVersion)) {
				return cache.osVersion;
			}
			cache.osVersion = Build.VERSION.RELEASE; 
			return cache.osVersion;
		} catch(Throwable t) {
			return null;
		}
	}

	public String getLanguage() {
		if (!fallbackValue .equals(cache.language )) {
			return cache.language ;
		}
		cache.language = Locale.getDefault().getLanguage(); 
		return cache.language ;
	}

	public String getResLanguage() {
		if (!fallbackValue .equals(cache.resLanguage )) {
			return cache.resLanguage ;
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		cache.resLanguage = config.locale.getLanguage(); 
		return cache.resLanguage ;
	}

	public String getCountry() {
		if (!fallbackValue .equals(cache.country )) {
			return cache.country ;
		}
		cache.country = Locale.getDefault().getCountry(); 
		return cache.country ;
	}

	/**
	 * Portrait returns the two sizes in array order; any other orientation swaps them.
	 */
	public String getScreenSize() {
		int[] screenSize = ResHelper.getScreenSize(context);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return screenSize[0] + "x" + screenSize[1]; 
		} else {
			return screenSize[1] + "x" + screenSize[0]; 
		}
	}

	public String getImsi() {
		try {
			// "-2" marks an IMSI that has not been read. A failed or empty read stores "-1", so it
			// is not attempted again.
			if (!"-2".equals(cache.imsi)) {
				return cache.imsi;
			}
			Object tm = getSystemService("phone"); 
			if (tm == null) {
				cache.imsi = "-1";
				return cache.imsi;
			}
			String imsi = ReflectHelper.invokeInstanceMethod(tm, StringDecoder.decode("014Ddd?gbHcfbc2jSdiEcgDbfbd6b=cabf")); 
			if(TextUtils.isEmpty(imsi)) {
				cache.imsi = "-1";
			} else {
				cache.imsi = imsi;
			}
			return cache.imsi;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			cache.imsi = "-1";
			return cache.imsi;
		}
	}

	/**
	 * With no telephony service the unread marker "-1" is returned. An empty serial is cached as
	 * null and is not read again.
	 */
	public String getSimSerial() {
		if (!fallbackValue.equals(cache.simSerial)) {
			return cache.simSerial;
		}
		Object tm = getSystemService("phone"); 
		if (tm == null) {
			return cache.simSerial;
		}
		try {
			if (hasPermission(StringDecoder.decode("0350bdbiGf=bfcabc7fKcjQcg2bf@j bcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))) { 
				String simSerialNumber = ReflectHelper.invokeInstanceMethod(tm, StringDecoder.decode("018XddEgb_cfbc-j$diAcg$bfbd?b$cabfcdbd=jg")); 
				if (TextUtils.isEmpty(simSerialNumber)) {
					cache.simSerial = null;
				} else {
					cache.simSerial = simSerialNumber;
				}
				return cache.simSerial;
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * Only the first signature is hashed. An empty or failed result is not cached, so the next
	 * call tries again.
	 */
	public String getAppSignatureMd5() {
		if(!TextUtils.isEmpty(cache.signatureMd5 )) {
			return cache.signatureMd5 ;
		}
		PackageInfo packageInfo;
		try {
			packageInfo = SystemAccess.getInstance(context).getProxy().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			return cache.signatureMd5 = Data.MD5(signatures[0].toByteArray());
		} catch (Exception e) {
			MobLog.getInstance().w(e);
			return cache.signatureMd5 ;
		}
	}

	public String getSignatureMd5ForPackage(String packageName) {
		String md5 = null;
		try {
			PackageInfo packageInfo = SystemAccess.getInstance(context).getProxy().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			md5 = Data.MD5(signatures[0].toByteArray());
		} catch (Exception e) {
			MobLog.getInstance().w(e);
		}
		return md5;
	}

	public Object getSystemService(String name) {
		try {
			return this.context.getSystemService(name);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	public String getNtType() {
		return NtFetcher.getInstance(context).getNtType();
	}

	/**
	 * True only when the normalized type equals one of five fixed values. Errors count as false.
	 */
	public boolean isMobileNetwork() {
		boolean is4G = true;
		try {
			String type = getNormalizedNetworkType();
			if (!StringDecoder.decode("0046dbbcdfbc").equals(type) &&
					!StringDecoder.decode("002@fcdd").equals(type) &&
					!StringDecoder.decode("002Whgdd").equals(type) &&
					!StringDecoder.decode("002Shbdd").equals(type) &&
					!StringDecoder.decode("002%ehdd").equals(type)) { 
				is4G = false;
			}
		} catch(Throwable t) {
			is4G = false;
			MobLog.getInstance().d(t);
		}
		return is4G;
	}

	/**
	 * Empty input and one fixed value map to the same result. Four prefixes share one result, one
	 * prefix has its own, and anything else gets the default. Earlier tests win.
	 */
	public String getNetworkType() {
		String networkType = getNtType().toLowerCase();
		if(TextUtils.isEmpty(networkType) || StringDecoder.decode("004%bicabi$g").equals(networkType)) { 
			return StringDecoder.decode("0045bicabi6g"); 
		}
		if(networkType.startsWith(StringDecoder.decode("002Dfcdd")) || 
				networkType.startsWith(StringDecoder.decode("002+hgdd")) || 
				networkType.startsWith(StringDecoder.decode("002,hbdd")) || 
				networkType.startsWith(StringDecoder.decode("002@ehdd"))) { 
			return StringDecoder.decode("004@beOgMcbcb"); 
		}
		if(networkType.startsWith(StringDecoder.decode("004Idbbcdfbc"))) {
			return StringDecoder.decode("004Zdbbcdfbc");
		}
		return StringDecoder.decode("005'caObagEbf");
	}

	/**
	 * Known prefixes map to fixed values. An unknown type is returned lowercased, as it is.
	 */
	public String getNormalizedNetworkType() {
		try {
			String type = getNtType().toLowerCase();
			if (TextUtils.isEmpty(type) || StringDecoder.decode("004;bicabi,g").equals(type)) {
				return StringDecoder.decode("004[bicabi4g");
			} else if (type.startsWith(StringDecoder.decode("0041dbbcdfbc"))) {
				return StringDecoder.decode("0040dbbcdfbc");
			} else if (type.startsWith(StringDecoder.decode("002Ufcdd"))) {
				return StringDecoder.decode("002Rfcdd");
			} else if (type.startsWith(StringDecoder.decode("002Phgdd"))) {
				return StringDecoder.decode("002+hgdd");
			} else if (type.startsWith(StringDecoder.decode("002Thbdd"))) {
				return StringDecoder.decode("002-hbdd");
			} else if (type.startsWith(StringDecoder.decode("002Fehdd"))) {
				return StringDecoder.decode("0026ehdd");
			} else if (type.startsWith(StringDecoder.decode("009_dacbba:gbUcaca0ba"))) {
				return StringDecoder.decode("009Adacbba?gb=caca$ba");
			}
			return type;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return StringDecoder.decode("004=bicabi5g");
	}

	public String getDeviceKey() {
		return getDeviceKey(false);
	}

	/**
	 * Lookup order: the in-memory key, then a hash of the cached data map, then (unless force) a
	 * hash of device id and model, then the key file, and last a new random key. Any candidate
	 * shorter than 40 characters is rejected.
	 */
	public String getDeviceKey(boolean force) {
		if (!TextUtils.isEmpty(cachedDeviceKey)) {
			return cachedDeviceKey;
		}
		String deviceKey = null;
		try {
			deviceKey = computeKeyFromCacheMap();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		// force skips only the id-and-model hash. The cache-map hash and the stored key are still
		// tried.
		if (!force && (TextUtils.isEmpty(deviceKey) || deviceKey.length() < 40)) {
			deviceKey = computeFallbackKey();
		}
		// 40 is the length of a 20-byte SHA-1 digest written as two hex characters per byte.
		if (!TextUtils.isEmpty(deviceKey) && deviceKey.length() >= 40) {
			cachedDeviceKey = deviceKey.trim();
			return cachedDeviceKey;
		}
		deviceKey = null;
		try {
			deviceKey = readLegacyKey();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		if (!TextUtils.isEmpty(deviceKey) && deviceKey.length() >= 40) {
			cachedDeviceKey = deviceKey.trim();
			return cachedDeviceKey;
		}
		// At this point the stored key was missing or too short, so a fresh 40-character key is
		// generated. It is written to the key file so that later runs read it back instead of
		// generating another.
		if (TextUtils.isEmpty(deviceKey) || deviceKey.length() < 40) {
			deviceKey = generateRandomKey(40);
		}
		if (deviceKey != null) {
			try {
				deviceKey = deviceKey.trim();
				writeLegacyKey(deviceKey);
			} catch (Throwable t) {
				MobLog.getInstance().w(t);
			}
		}
		return deviceKey;
	}

	private String computeFallbackKey() {
		String deviceKey = null;
		try {
			String psw = null;
			String uid = getDeviceId() + ":" + getModel();
			// psw starts as null, so Java string concatenation makes the hashed text begin with
			// "null:". For example, id "123" and model "X" hash "null:123:X". Changing this prefix
			// changes every key derived from it.
			psw += ":" + uid;
			deviceKey = Data.byteToHex(Data.SHA1(psw));
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return deviceKey;
	}

	public String generateRandomKey(int length) {
		// The seed is written out as decimal digits first. Both clock values are non-negative, so
		// the XOR is too, and a millisecond clock gives about 13 digits.
		long seed = System.currentTimeMillis() ^ SystemClock.elapsedRealtime();
		StringBuffer s = new StringBuffer();
		s.append(seed);
		SecureRandom ran = new SecureRandom();
		// Each round either inserts a lowercase letter ('a' + 0..25) at position i + 1 or appends
		// a digit 0..9. Which branch runs depends on the two decoded strings compared below.
		for (int i = 0; i < length; i++) {
			String c = StringDecoder.decode(ran.nextInt(2) % 2 == 0 ? "004:beNa;bdbf" : "003]biba'j");
			if (StringDecoder.decode("004DbeSa=bdbf").equalsIgnoreCase(c)) { 
				s.insert(i + 1, (char) (ran.nextInt(26) + 97));
			} else {
				s.insert(s.length(), ran.nextInt(10));
			}
		}
		// The buffer must reach 40 characters or substring throws. With length 40 it always does
		// (about 13 seed digits + 40 = 53). With length 20 and a 13-digit seed it reaches only 33.
		return s.toString().substring(0, 40);
	}

	private String computeKeyFromCacheMap() throws Throwable {
		String deviceKey = null;
		HashMap<String, Object> dcMap = null;
		try {
			dcMap = readDataCacheMap();
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		if (dcMap == null) {
			return deviceKey;
		}
		// readDataCacheMap has already unwrapped the inner map
		HashMap<String, Object> infoMap = dcMap;
		if (infoMap == null) {
			return deviceKey;
		}
		try {
			// uid starts as null as well, so the hashed text is "null:" + imei or serial + ":" +
			// the third value. It has to stay byte-for-byte the same for a device to keep the same
			// key.
			String uid = null;
			String imei = (String) infoMap.get("iemt");
			// The second field is used only when the first one is empty.
			if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				uid += ":" + (String) infoMap.get("snmt");
			} else {
				uid += ":" + imei;
			}
			uid += ":" + (String) infoMap.get(StringDecoder.decode("005j;ca=fg1cb"));
			deviceKey = Data.byteToHex(Data.SHA1(uid));
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return deviceKey;
	}

	private String readCacheValue(String key) {
		try {
			HashMap<String,Object> dcMap = readDataCacheMap();
			if (dcMap != null) {
				return (String) dcMap.get(key);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * First tries Java deserialization of the file. If that fails or gives an empty map, it treats
	 * the file as encrypted JSON. Either way it returns the map stored under one fixed key, or
	 * null.
	 */
	private HashMap<String,Object> readDataCacheMap() {
		HashMap<String, Object> dcMap = null;
		try {
			File file = ResHelper.getDataCacheFile(context, StringDecoder.decode("0142beca9jjefZdade eScjYf^babc!f"));
			if (file.exists() && file.isFile()) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(file);
					ois = new ObjectInputStream(fis);
					dcMap = (HashMap<String, Object>) ois.readObject();
				} catch(Throwable t) {

				}
				try {
					if (dcMap == null || dcMap.isEmpty()) {
						dcMap = readMapFromFile(file);
					}
					if (dcMap == null || dcMap.isEmpty()) {
						return null;
					}
					return (HashMap<String, Object>) dcMap.get(StringDecoder.decode("010fgh*bcbe_gMcebidfca"));
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
				} finally {
					CloseUtils.close(fis, ois);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * Reads the whole file into one buffer and decrypts it with the device model as the key. A
	 * changed model makes an old file unreadable.
	 */
	private HashMap<String, Object> readMapFromFile(File file) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (file.exists()) {
			FileChannel channel = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				channel = fis.getChannel();
				ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
				while (channel.read(buffer) > 0);
				byte[] bytes = buffer.array();
				map = decryptMap(getInstance(context).getModel(), bytes);
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			} finally {
				CloseUtils.close(channel, fis);
			}
		}
		return map;
	}

	/**
	 * Returns an empty map rather than null on any failure, so callers check isEmpty() as well as
	 * null.
	 */
	private HashMap<String, Object> decryptMap(String key, byte[] buffer) {
		try {
			return HashonHelper.fromJson(Data.AES128Decode(key, buffer));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return new HashMap<String, Object>();
	}

	/**
	 * Before reading, a key file found in the older location inside the cache directory is moved
	 * to the cache root. Returns null when no key file exists or its content is not a char[].
	 */
	private String readLegacyKey() throws Throwable {
		String cachePath = getCacheDirPath();
		File deDcFile= new File(cachePath, StringDecoder.decode("008-cfNaXbdbf;gNcfdgfh"));
		if (deDcFile.exists()) {
			File innerFile = new File(deDcFile, StringDecoder.decode("003VcjRf4bh"));
			if (innerFile.exists()) {
				File oFile = ResHelper.getCacheRootFile(context, StringDecoder.decode("003Acj.fMbh"));
				if (oFile != null && innerFile.renameTo(oFile)) {
					innerFile.delete();
				}
			}
		}
		File dcfile = ResHelper.getCacheRootFile(context, StringDecoder.decode("003Ocj7f=bh"));
		if (dcfile != null && !dcfile.exists()) {
			return null;
		}
		FileInputStream fis = new FileInputStream(dcfile);
		ObjectInputStream ois = null;
		String key = null;
		try {
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			if (obj != null && obj instanceof char[]) {
				key = String.valueOf((char[])obj);
			}
			return key;
		} finally {
			CloseUtils.close(ois, fis);
		}
	}

	/**
	 * Stored as a serialized char[], the only type readLegacyKey accepts.
	 */
	private void writeLegacyKey(String dk) throws Throwable {
		File dcfile = ResHelper.getCacheRootFile(context, StringDecoder.decode("003.cj$f!bh"));
		if (dcfile != null && dcfile.exists()) {
			dcfile.delete();
		}
		FileOutputStream fos = new FileOutputStream(dcfile);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(fos);
			oos.writeObject(dk.toCharArray());
			oos.flush();
		} finally {
			CloseUtils.close(oos);
		}
	}

	public String getPackageName() {
		if (!fallbackValue.equals(cache.packageName)) {
			return cache.packageName;
		}
		cache.packageName = context.getPackageName();
		return cache.packageName;
	}

	/**
	 * Below API 25, or when it ends with ".*", the application class name is returned. Otherwise
	 * the label is used: the label resource when one exists, else the non-localized label, which
	 * becomes "null" when absent.
	 */
	public String getAppName() {
		if (!TextUtils.isEmpty(cache.appName)) {
			return cache.appName;
		}
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String appName = appInfo.name;
			if (appName != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || appName.endsWith(".*")) {
					cache.appName = appName;
					return cache.appName;
				}
				try {
					ReflectHelper.importClass(appName);
					appName = null;
				} catch(Throwable t) {

				}
			}
			int resId = appInfo.labelRes; 
			if (resId > 0) {
				try {
					appName = context.getString(resId);
				} catch(Throwable t) {
					MobLog.getInstance().w(t);
				}
			} else {
				appName = String.valueOf(appInfo.nonLocalizedLabel);
			}
			cache.appName = appName;
			return cache.appName;
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return "";
	}

	public String getAppLabel(String pkg) {
		String label = null; 
		try {
			if (!TextUtils.isEmpty(pkg)) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pkgInfo = SystemAccess.getInstance(context).getProxy().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
				label = pkgInfo.applicationInfo.loadLabel(pm).toString();
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return label;
	}

	public int getVersionCode() {
		if (cache.versionCode != -1) {
			return cache.versionCode;
		}
		try {
			PackageInfo pi = SystemAccess.getInstance(context).getProxy().getPackageInfo(context.getPackageName(), 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// The long version code is cast to int, which keeps only the low 32 bits:
				// 0x100000005 becomes 5. A failure caches 0, so it is not retried.
				cache.versionCode = (int) pi.getLongVersionCode();
				return cache.versionCode;
			}
			cache.versionCode = pi.versionCode; 
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			cache.versionCode = 0;
		}
		return cache.versionCode;
	}

	public String getVersionName() {
		if (!fallbackValue.equals(cache.versionName)) {
			return cache.versionName;
		}
		try {
			PackageInfo pi = SystemAccess.getInstance(context).getProxy().getPackageInfo(context.getPackageName(), 0);
			cache.versionName = pi.versionName; 
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			// A failure caches "1.0", so later calls never retry.
			cache.versionName = "1.0"; 
		}
		return cache.versionName;
	}

	// flag的顺序是：是否是系统应用、第三方应用、附带应用名
	public ArrayList<HashMap<String, String>> getInstalledApps(boolean withSystemApps, boolean withUserApps, boolean withLabel) {
		try {
			ArrayList<String> packages = readPackageList();
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			PackageManager pm = context.getPackageManager();
			boolean updateCache = false; 
			HashMap<String, String> cache = null; 
			if (withLabel) {
				cache = readAppLabelCache();
			}
			for (String pkg:packages) {
				PackageInfo pi = null; 
				try {
					pi = SystemAccess.getInstance(context).getProxy().getPackageInfo(pkg, 0);
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
				}
				if (pi != null) {
					if ((withSystemApps && !withUserApps && !isSystemApp(pi)) || (!withSystemApps && isSystemApp(pi))) {
						continue;
					}
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(StringDecoder.decode("003c9bhdd"), pi.packageName);
					if (withLabel) {
						String appName = null; 
						if (cache != null) {
							// Labels are cached by the MD5 of the package name. A cache hit skips
							// loading the label.
							appName = cache.get(Data.MD5(pi.packageName));
						} else {
							cache = new HashMap<String, String>();
						}
						if (TextUtils.isEmpty(appName)) {
							CharSequence cs = null;
							try {
								cs = pi.applicationInfo.loadLabel(pm);
							} catch(Throwable t) {
								try {
									cs = pm.getText(pi.packageName, pi.applicationInfo.labelRes, pi.applicationInfo);
								} catch(Throwable t2) {

								}
							}
							// The label falls back to the package name when neither lookup gives
							// text.
							appName = cs == null ? pi.packageName : cs.toString();
							cache.put(Data.MD5(pi.packageName), appName);
							updateCache = true;
						}
						hashMap.put(StringDecoder.decode("004Ubibd)jg"), appName);
					}
					hashMap.put(StringDecoder.decode("007hg?bfdebccabi"), pi.versionName);
					String enable = pi.applicationInfo.enabled ? "1" : "0"; 
					hashMap.put(StringDecoder.decode("006g2bibddacbJg"), enable);
					hashMap.put(StringDecoder.decode("016:dfbcbfde.b$cebideLb,bdcbcbcgbc]jg"), String.valueOf(pi.firstInstallTime));
					hashMap.put(StringDecoder.decode("014Dcbbdde7bBccAcfXbd>bgRcgbc:jg"), String.valueOf(pi.lastUpdateTime));
					list.add(hashMap);
				}
				// Once any new label has been added, the label file is rewritten after each later
				// package, not only at the end.
				if (withLabel && updateCache) {
					saveAppLabelCache(cache);
				}
			}
			return list;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return new ArrayList<HashMap<String, String>>();
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> readAppLabelCache() {
		HashMap<String, String> map = null;
		try {
			File file = ResHelper.getDataCacheFile(context, StringDecoder.decode("004!cjbdbide"));
			map = (HashMap<String, String>) ResHelper.readObjectFromFile(file.getAbsolutePath());
		} catch(Throwable t) {
			try {
				MobLog.getInstance().w(t);
				File file = ResHelper.getDataCacheFile(context, StringDecoder.decode("004@cjbdbide"));
				file.delete();
			} catch(Throwable t2) {
				MobLog.getInstance().w(t2);
			}
		}
		return map;
	}

	private void saveAppLabelCache(HashMap<String, String> map) {
		if (map != null) {
			try {
				File file = ResHelper.getDataCacheFile(context, StringDecoder.decode("004Gcjbdbide"));
				ResHelper.saveObjectToFile(file.getAbsolutePath(), map);
			} catch (Throwable t) {
				MobLog.getInstance().w(t);
			}
		}
	}

	/**
	 * One manufacturer skips the command listing. A line counts when it is longer than 8
	 * characters and its first 8 match a fixed prefix; the rest, trimmed, is the package name.
	 */
	private ArrayList<String> readPackageList() {
		ArrayList<String> packageList = new ArrayList<String>();
		if (!StringDecoder.decode("005jg2bcdjba").equalsIgnoreCase(getManufacturer())) {
			Object process = null;
			try {
				String key = StringDecoder.decode("016cjMgacbbcde;bAga9cHbdbebhbddd%g:de");
				process = getService(key);
				InputStream is = ReflectHelper.invokeInstanceMethod(process, StringDecoder.decode("014LddAgb5cebiVc0ba1bWcf9bCbfJg%bdDj"));
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				String line = br.readLine();
				while (line != null) {
					line = line.trim();
					if (line.length() > 8 && line.substring(0, 8).equalsIgnoreCase(StringDecoder.decode("008cXbdbebhbddd(gd"))) {
						String packageName = line.substring(8).trim();
						if (!TextUtils.isEmpty(packageName)) {
							packageList.add(packageName);
						}
					}
					line = br.readLine();
				}
				br.close();
			} catch (Throwable t) {
				MobLog.getInstance().w(t);
			} finally {
				if (process != null) {
					try {
						ReflectHelper.invokeInstanceMethod(process, StringDecoder.decode("007fg>de@bHbfcabg"));
					} catch (Throwable t) {

					}
				}
			}
		}
		// If the listing gave nothing, packages with launcher activities are used instead. A
		// package with several such activities appears more than once.
		if (packageList.isEmpty()) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(StringDecoder.decode("032Fbdbi@f5bfcabc1f;cjbcbi bgVbiNbCcjbebd!bg:ddcabfbgcjcichcccdedfaeaeb"));
				for (ResolveInfo info : SystemAccess.getInstance(context).getProxy().queryActivities(intent, 0)) {
					if (info != null && info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
						packageList.add(info.activityInfo.packageName);
					}
				}
			} catch (Throwable t) {
				MobLog.getInstance().w(t);
			}
		}
		return packageList;
	}

	/**
	 * Updated system apps count as system apps as well.
	 */
	private boolean isSystemApp(PackageInfo pi) {
		boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
		boolean isSysUpd = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		return isSysApp || isSysUpd;
	}

	/**
	 * Returns 1 in the main process, 0 in another process, and -1 when the name can't be found.
	 * isInMainProcess treats -1 as main.
	 */
	private int checkInMainProcess(Context context) {
		try {
			String name = getProcessName();
			if (!TextUtils.isEmpty(name)) {
				if (name.equals(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName)) {
					return 1;
				} else {
					return 0;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d("MobPush checkIsInMainProcess: " + t);
		}
		return -1;
	}

	public String getProcessName() {
		String processName = "";
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				processName = android.app.Application.getProcessName();
			} else {
				Class<?> activityThread = Class.forName(StringDecoder.decode("026*bdbiOf1bfcabc:f;cjbdOcc-cjchbe!b2bc2hZbcNb;bgcgWa.bf6gYbd*f"), false, Application.class.getClassLoader());
				Method methodOfProcessName = activityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
				methodOfProcessName.setAccessible(true);
				Object processValue = methodOfProcessName.invoke(null);
				if(processValue instanceof String) {
					processName = (String) processValue;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d("MobPush getProcessName: " + t);
		}
		return processName;
	}

	public long getLastUpdateTime() {
		try {
			PackageInfo pi = SystemAccess.getInstance(context).getProxy().getPackageInfo(context.getPackageName(), 0);
			return pi.lastUpdateTime;
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
			return 0;
		}
	}

	/**
	 * On API 23+ the check is made reflectively, and any failure leaves -1, which means not
	 * granted. Below 23 the package manager is asked, and errors there are thrown to the caller.
	 */
	public boolean hasPermission(String permission) throws Throwable {
		int result = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				String pmClsName = StringDecoder.decode("023 bdbiLfQbfcabcAf3cjbecabiWbg;biFb)cjedcabiPbg bj;b");
				ReflectHelper.importClass(pmClsName); 
				Integer num = ReflectHelper.invokeInstanceMethod(context,
						StringDecoder.decode("019$beTag%bebhcfPg]cbdfee$g:bf'jSbcdedebccabi"), new Object[]{permission}); 
				if (num != null) {
					result = num.intValue();
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		} else {
			result = context.getPackageManager().checkPermission(permission, getPackageName());
		}
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * On API 29+ with targetSdkVersion 29+ and storage mounted, the app's external files directory
	 * is used. Otherwise internal files are used. A failure returns null and caches nothing, so
	 * the next call tries again.
	 */
	public String getCacheDirPath() {
		try {
			if (!TextUtils.isEmpty(cache.cacheDirPath)) {
				return cache.cacheDirPath;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q &&
					"mounted".equals(Environment.getExternalStorageState())) {
				cache.cacheDirPath = context.getExternalFilesDir(null).getAbsolutePath();
			} else {
				cache.cacheDirPath = context.getFilesDir().getAbsolutePath();
			}
			return cache.cacheDirPath;
		} catch(Throwable t) {

		}
		return null;
	}


	public void hideKeyboard(View v){
		Object obj = getSystemService(Context.INPUT_METHOD_SERVICE);
		if(obj == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)obj;
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void toggleKeyboard(View v){
		Object obj = getSystemService(Context.INPUT_METHOD_SERVICE);
		if(obj == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)obj;
		imm.toggleSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * "-1" means not read yet. "-2" is returned when neither the direct read nor the slot list
	 * gave a value, and it does not stop later calls from reading again.
	 */
	public synchronized String getExtraId() {
		if (!fallbackValue.equals(cache.extraId) && !"-2".equals(cache.extraId )) {
			return cache.extraId ;
		}
		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermission(StringDecoder.decode("035EbdbiQf*bfcabcRfAcjQcg9bf;jJbcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))) { 
				Object tm = getSystemService("phone"); 
				if (tm == null) {
					return null;
				}
				cache.extraId = readSimSerialNumber(tm);
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t.getMessage());
		}
		if (!"-2".equals(cache.extraId)) {
			// A value shorter than 15 characters is replaced by the first slot entry when that
			// entry has at least 15; a 14-character value is replaced, a 15-character one is kept.
			if (fallbackValue.equals(cache.extraId) || cache.extraId == null || cache.extraId.length() < 15) {
				String[] imeiList = getSlotImeis();
				if (imeiList != null && imeiList.length > 0 && imeiList[0].length() >= 15) {
					cache.extraId = imeiList[0];
				}
				if (fallbackValue.equals(cache.extraId)){
					cache.extraId = "-2";
				}
			}
		}
		return cache.extraId;
	}

	private synchronized String readSimSerialNumber(Object tm) {
		// As in readImei, a completed read is cached even when it is null, so only a thrown read
		// is retried.
		if (!fallbackValue.equals(cache.extraIdValue)) {
			return cache.extraIdValue;
		}
		String value = null;
		try {
			value = SystemAccess.getInstance(context).getProxy().getSimSerialNumber();
			cache.extraIdValue = value;
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return value;
	}

	public synchronized String[] getSlotImeis() {
		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermission(StringDecoder.decode("035Lbdbi[f<bfcabc<f>cj2cg%bf@j@bcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))) { 
				// The slot list is filled once per process. An empty list makes every later call
				// return null without reading again.
				if (cache.slotImeis != null) {
					return cache.slotImeis.size() > 0 ? cache.slotImeis.toArray(new String[cache.slotImeis.size()]) : null;
				}
				String imeis = getDataValue(StringDecoder.decode("021.dddeMj-cjdebcNj7cjca,cg7bfbd^b cabfcjbc4jPdebc")); 
				cache.slotImeis = new ArrayList<String>();
				ArrayList<String> tempList = new ArrayList<String>();
				// Empty entries and repeats are dropped: "a,,a,b" gives [a, b]. A null property
				// value throws here and the method returns null.
				for (String im : imeis.split(",")) { 
					if (!TextUtils.isEmpty(im) && !tempList.contains(im)) {
						cache.slotImeis.add(im);
						tempList.add(im);
					}
				}
				return tempList.size() > 0 ? tempList.toArray(new String[tempList.size()]) : null;
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	private String readImeiForSlot(Object tm, int i) {
		// The one cache field holds slot 0's value; other slots are read each time.
		if (i == 0 && !fallbackValue.equals(cache.slotImeiValue)) {
			return cache.slotImeiValue;
		}
		String value = null;
		try {
			value = SystemAccess.getInstance(context).getProxy().getDeviceIdForSlot(i);
			if (i == 0) {
				cache.slotImeiValue = value;
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return value;
	}

	/**
	 * Needs the first location permission, or on API 29+ the second one. It must be called off the
	 * main thread, because a main-thread call is logged and returns null.
	 */
	public Location getLocation(int range, int times, boolean isFlag) {
		try {
		    if (!hasPermission(StringDecoder.decode("0398bdbiUf.bfcabcIfMcjMcg4bfBj$bcdedebccabicjchededeacfcfbbfbcecdeabbcidiedchcgcedicd")) && 
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !hasPermission(StringDecoder.decode("0451bdbi fZbfcabc.f1cjYcgJbfMj:bcdedebccabicjchededeacfcfbbdhchedfhfiebdicccddgbbcidiedchcgcedicd")))) {
		        return null;
            }
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new Throwable("Method 'getLocation' can not be called from Main Thread");
			}
			return com.mob.tools.utils.LocationHelper.getInstance().getLocation(context, range, times, isFlag);
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}


	public int getCellCid() {
		try {
			Object cellLocation = getTelephonyObject();
			// These three methods return -1 when the object's class has the excluded simple name.
			// The four methods below instead require one specific class name.
			if (cellLocation == null || StringDecoder.decode("016Ved>fjAbded[g?cbcbcicabebd^b0bccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("006Ndd)gb6edbc-f")), Integer.valueOf(fallbackInt)).intValue(); 
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellLac() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || StringDecoder.decode("016RedXfj+bded6g[cbcbcicabebdEb>bccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("006@ddNgb'cibdbe")), Integer.valueOf(fallbackInt)).intValue(); 
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellPsc() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || StringDecoder.decode("016Yed4fj+bded[g0cbcbcicabebd%b2bccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("006Tdd1gbGeedebe")), Integer.valueOf(fallbackInt)).intValue(); 
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellBsic() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || !StringDecoder.decode("016Yed[fj6bded.g5cbcbcicabebd5bPbccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			int bsic = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("022*ddGgbMdhbdde0gYcfUbCbdNb>bccabicibd4b%bc'bWbaVfg")), Integer.valueOf(fallbackInt)).intValue(); 
			// Integer.MAX_VALUE is the platform's value for unavailable and is reported as -1.
			return bsic == Integer.MAX_VALUE ? fallbackInt : bsic;
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellTac() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || !StringDecoder.decode("016HedAfjObded4g0cbcbcicabebd[b2bccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			int tac = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("023.dd.gb_dhbdde;gMcf$bDbd]bObccabicicabiddbcCbUba0fg")), Integer.valueOf(fallbackInt)).intValue(); 
			return tac == Integer.MAX_VALUE ? fallbackInt : tac;
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellRssi() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || !StringDecoder.decode("016Eed5fjEbdedBg.cbcbcicabebdXbZbccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("016Ndd4gbDdhbddeNg;cf<bJbd-b.bccabice f")), Integer.valueOf(fallbackInt)).intValue();
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	public int getCellArfcn() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || !StringDecoder.decode("016-ed.fj^bdedWgVcbcbcicabebd.bNbccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation,
					StringDecoder.decode("011 ddZgb?cfbgde_bgj+ce@f")), Integer.valueOf(fallbackInt)).intValue(); 
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}


	public int getCellExtra() {
		try {
			Object cellLocation = getTelephonyObject();
			if (cellLocation == null || !StringDecoder.decode("016?ed=fj2bded8g?cbcbcicabebdCb]bccabi").equals(cellLocation.getClass().getSimpleName())) { 
				return fallbackInt;
			}
			return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(cellLocation, 
					StringDecoder.decode("012'ddXgbTcdTgbZdbcabfbhce1f")), Integer.valueOf(fallbackInt)).intValue(); 
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return fallbackInt;
	}

	/**
	 * The object is reused for up to 5000 ms: a read at t=0 serves a call at t=4900, but a call at
	 * t=5001 reads again. It is served within that window even if the permission has since gone.
	 */
	private Object getTelephonyObject() {
		try {
			if (telephonyCache != null && (System.currentTimeMillis() - lastTelephonyTime) <= 5000) {
				return telephonyCache;
			}
			if(hasPermission(StringDecoder.decode("0410bdbiVfQbfcabc^f0cjAcgFbf@j:bcdedebccabicjchededeacfcfbbeddichebcfeabbcidiedchcgcedicd"))) {
				Object telephony = getSystemService("phone"); 
				if (telephony != null) {
					telephonyCache = ReflectHelper.invokeInstanceMethod(telephony, StringDecoder.decode("015Pdd<gb,edQgIcbcbcicabebdCb bccabi")); 
					lastTelephonyTime = System.currentTimeMillis();
					return telephonyCache;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	public ArrayList<HashMap<String, Object>> getCellInfoList() {
		try {
			String methodName = StringDecoder.decode("022KddWgbHcd_gLbcdd;a!dacabfbcbiddedBg6cbcbcebidfca");
			if(hasPermission(StringDecoder.decode("041BbdbiBf6bfcabc1f=cj)cgBbf8jBbcdedebccabicjchededeacfcfbbeddichebcfeabbcidiedchcgcedicd")) && !isTargetingAndroid10()) {
				Object tm = getSystemService("phone"); 
				if (tm != null) {
					List<?> list = ReflectHelper.invokeInstanceMethod(tm, methodName); 
					if (list != null && list.size() > 0) {
						ArrayList<HashMap<String, Object>> cellInfoList = new ArrayList<HashMap<String, Object>>();
						for (Object ci : list) {
							int cid = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(ci, StringDecoder.decode("006+dd*gbQedbcTf")), Integer.valueOf(fallbackInt)).intValue();
							int lac = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(ci, StringDecoder.decode("006)ddEgb5cibdbe")), Integer.valueOf(fallbackInt)).intValue();
							int psc = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(ci, StringDecoder.decode("0075ddTgb>ebdedebc")), Integer.valueOf(fallbackInt)).intValue();
							int rssi = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(ci, StringDecoder.decode("006Rdd7gbReedebe")), Integer.valueOf(fallbackInt)).intValue();
							int arfcn = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(ci, StringDecoder.decode("0143ddDgb=cdAgb=dbcabfbhcgbg8cg")), Integer.valueOf(fallbackInt)).intValue();
							// Entries without a cell id or area code are dropped. An empty result
							// is returned as null, not as an empty list.
							if (cid == fallbackInt || lac == fallbackInt) {
								continue;
							}
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put(StringDecoder.decode("004IbeKgPcbcb"), cid); 
							hashMap.put(StringDecoder.decode("0036cbbdbe"), lac); 
							hashMap.put(StringDecoder.decode("004_bfdedebc"), psc); 
							hashMap.put(StringDecoder.decode("003c.debe"), rssi); 
							hashMap.put(StringDecoder.decode("011^bi_gbPdbcabfbhcgbg(cg"), arfcn); 
							cellInfoList.add(hashMap);
						}
						return cellInfoList.size() > 0 ? cellInfoList : null;
					}
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * The name is cached only after a successful lookup. A missing UiModeManager leaves the cache
	 * as it was, so the next call tries again.
	 */
	public String getUiModeName() {
		if (!TextUtils.isEmpty(cache.uiModeName)) {
			return cache.uiModeName;
		}
		try {
			UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
			if (uiModeManager != null) {
				int currentModeType = uiModeManager.getCurrentModeType();
				switch (currentModeType) {
					case Configuration.UI_MODE_TYPE_NORMAL:
						cache.uiModeName = StringDecoder.decode("005<cddibbccce");
						break;
					case Configuration.UI_MODE_TYPE_DESK:
						cache.uiModeName = StringDecoder.decode("004Tdgeacffh");
						break;
					case Configuration.UI_MODE_TYPE_CAR:
						cache.uiModeName = StringDecoder.decode("003Oedcheb");
						break;
					case Configuration.UI_MODE_TYPE_TELEVISION:
						cache.uiModeName = StringDecoder.decode("010Ccgeacieaeccecfcedicd");
						break;
					case Configuration.UI_MODE_TYPE_APPLIANCE:
						cache.uiModeName = StringDecoder.decode("009'cheeeecicechcdedea");
						break;
					case Configuration.UI_MODE_TYPE_WATCH:
						cache.uiModeName = StringDecoder.decode("005!ejchcgedfa");
						break;
					case Configuration.UI_MODE_TYPE_VR_HEADSET:
						cache.uiModeName = StringDecoder.decode("009Becebfaeachdgcfeacg");
						break;
					default:
						cache.uiModeName = StringDecoder.decode("009Occcddgeafbcecdeadg");
						break;
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			cache.uiModeName = StringDecoder.decode("009^cccddgeafbcecdeadg");
		}
		return cache.uiModeName;
	}

	/**
	 * Package names come back in resolution order without repeats. Null or empty input and no
	 * matches both return null.
	 */
	public List<String> getPackagesForUri(String link) {
		if (TextUtils.isEmpty(link)) {
			return null;
		}
		Intent intent = new Intent();
		intent.setData(Uri.parse(link));
		List<ResolveInfo> infos = SystemAccess.getInstance(context).getProxy().queryActivities(intent, 0);
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		List<String> packageList = new ArrayList<String>();
		for (ResolveInfo info : infos) {
			if (null != info.activityInfo && null != info.activityInfo.packageName && !packageList.contains(info.activityInfo.packageName)) {
				packageList.add(info.activityInfo.packageName);
			}
		}
		return packageList;
	}

	public Object getActivityThread() {
		final ReflectHelper.Callback<Void, Object> task = new ReflectHelper.Callback<Void, Object>() {
			@Override
			public Object call(Void _void) {
				try {
					String clsActivityThread = ReflectHelper.importClass(StringDecoder.decode("0268bdbi(fLbfcabcDf?cjbdEccBcjchbe3b(bcPh!bc.bEbgcgPa<bf-g-bd>f")); 
					return ReflectHelper.invokeStaticMethod(clsActivityThread, StringDecoder.decode("021Ebebabfbf[gJbi%bCchbe9b=bc>h1bc;bKbgcgUaVbf:gGbd7f")); 
				} catch(Throwable t) {
					MobLog.getInstance().w(t);
				}
				return null;
			}
		};
		// The reflective lookup runs directly on the main thread or on API 18 and above. On the
		// main thread its result is final, as a main-looper message could never run while this
		// thread waits. Otherwise, or when the direct call returns null, it is run through
		// UIHandler and this thread blocks until it finishes.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Object direct = task.call(null);
			if (direct != null || Looper.myLooper() == Looper.getMainLooper()) {
				return direct;
			}
		}
		final Object lock = new Object();
		final Object[] result = new Object[1];
		// The caller holds lock while posting, so the handler's synchronized block can't run until
		// lock.wait() releases it. This keeps notify() from firing before the caller is waiting.
		synchronized (lock) {
			UIHandler.sendEmptyMessage(0, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					synchronized (lock) {
						try {
							result[0] = task.call(null);
						} catch(Throwable t) {
							MobLog.getInstance().w(t);
						} finally {
							try {
								lock.notify();
							} catch(Throwable t) {
								MobLog.getInstance().w(t);
							}
						}
					}
					// Returning false leaves the message free for any other handling UIHandler
					// does.
					return false;
				}
			});
			try {
				lock.wait();
			} catch(Throwable t) {
				MobLog.getInstance().w(t);
			}
		}
		return result[0];
	}

	public Context getContext() {
		try {
			Object activityThread = getActivityThread(); 
			if (activityThread != null) {
				return ReflectHelper.invokeInstanceMethod(activityThread, StringDecoder.decode("014.dd gbIchYccTcbbcbebd1bFbccabi")); 
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	public HashMap<String, Object> getWifiInfoMap() {
		try {
			if (!hasPermission(StringDecoder.decode("0369bdbiUfBbfcabc6f?cj5cg!bf%j:bcdedebccabicjchededeacfcfbbejcefbcebbcfcgchcgea"))) { 
				return null;
			}
			Object wifiManager = getSystemService("wifi"); 
			if (wifiManager == null) {
				return null;
			}
			Object wifiInfo = ReflectHelper.invokeInstanceMethod(wifiManager, StringDecoder.decode("017Cdd?gbHedcabibiUgNbe8b,bccabicebidfca")); 
			if (wifiInfo != null) {
				HashMap<String, Object> wifiInfoMap = new HashMap<String, Object>();
				// Keys are used as they stand: "bsmt" gets getMacAddress() and "ssmt" gets
				// getBssid().
				wifiInfoMap.put("bsmt", getMacAddress()); 
				wifiInfoMap.put("ssmt", getBssid()); 
				// Each field is read in its own try, so one missing method leaves the others in
				// the map.
				try {
					boolean hiddenSSID = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("013NddSgb2fabcPffgGbicfcfcedg")); 
					wifiInfoMap.put(StringDecoder.decode("006a$bcWffgNbi"), hiddenSSID); 
				} catch(Throwable t) {
				}
				try {
					int ip = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("012^ddHgbIcibcbibhcfQcggf")); 
					wifiInfoMap.put("spmt", ip);
				} catch(Throwable t) {
				}
				try {
					int speed = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("0127dd[gb3cd%gb*dbcabfbhceQf")); 
					wifiInfoMap.put(StringDecoder.decode("009Zbi,gb@dbcabfbhce)f"), speed); 
				} catch(Throwable t) {
				}
				try {
					int ip = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("007Fdd%gb%ebdedebc")); 
					wifiInfoMap.put(StringDecoder.decode("005NcbMghgRcb"), ip); 
				} catch(Throwable t) {
				}
				try {
					int ip = ReflectHelper.invokeInstanceMethod(wifiInfo, StringDecoder.decode("012Bdd?gb)fbbf=gi<ba g0bibebg")); 
					wifiInfoMap.put(StringDecoder.decode("009-dfbf?gi0baFg$bibebg"), ip); 
				} catch(Throwable t) {
				}
				return wifiInfoMap;
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * The field lists depend on the API level. A result is skipped when its identifying field is
	 * empty or when its capabilities contain "[IBSS]", the marker for ad hoc networks.
	 */
	public ArrayList<HashMap<String, Object>> getWifiScanResults() {
		try {
			if (hasPermission(StringDecoder.decode("036=bdbi8f(bfcabc<fScjDcg0bf=jHbcdedebccabicjchededeacfcfbbejcefbcebbcfcgchcgea"))) { 
				Object wifiManager = getSystemService("wifi"); 
				if (wifiManager == null) {
					return null;
				}
				List<?> scanResults = ReflectHelper.invokeInstanceMethod(wifiManager, StringDecoder.decode("014]ddTgb=cfbebdbieb(g4debacb0bPde")); 
				if (scanResults == null) {
					return null;
				}
				String[] propertyNames = null;
				String[] methodNames = null;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
					String names = StringDecoder.decode("086'cfcfcedggfdhcfcfcedggfbebdDc!bddabccbbcWb5bcZgUdegfcb[ghg4cbgfdfbf]giHba*gIbibebggfbe3a[bdbibi6g3cbejbcFfbaQgfbe_gJbi6bg_bffbbf9gi.dcgfbeBg8bi1bgEbffbbf+gi$eigfWb%bc1jg%de1b3bd4jc");
					propertyNames = names.split(",");
					String methods = StringDecoder.decode("031hgUbiba4g@cdbdCjgLgfgaca]cgZbfbd9b$cabffbbfbc0gKbi7fIcbbgcdbd?jg");
					methodNames = methods.split(",");
				} else {
					String names = "SSID,BSSID,hessid,anqpDomainId,capabilities,level,frequency,"
							+ "channelWidth,centerFreq0,centerFreq1,timestamp,seen,"
							+ "isAutoJoinCandidate,numIpConfigFailures,blackListTimestamp,"
							+ "untrusted,numConnection,numUsage,distanceCm,distanceSdCm,flags";
					propertyNames = names.split(",");
					String methods = StringDecoder.decode("039_dbbcdfbccfdebc<fCgf0hg2biba3gIcdbdYjg2gfca9cg*bfbd]b8cabffbbfbc6gKbi9f cbbgcdbdLjg");
					methodNames = methods.split(",");
				}
				ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
				for (Object sr : scanResults) {
					String bssid = null;
					HashMap<String, Object> idNameMap = new HashMap<String, Object>();
					for (String name : propertyNames) {
						try {
							name = name.trim();
							Object val = null;
							if (StringDecoder.decode("0049cfcfcedg").equals(name)) {
								val = ReflectHelper.getInstanceField(sr, name);
								if (!TextUtils.isEmpty((String) val)) {
									idNameMap.put(name, val);
									bssid = (String) val;
								} else {
									// an empty value ends the scan of this result, which is then skipped
									bssid = (String) val;
									break;
								}
							} else if (StringDecoder.decode("012<bebdGc>bddabccbbc+bMbc g,de").equals(name)) {
								val = ReflectHelper.getInstanceField(sr, name);
								if (val != null && ((String) val).contains("[IBSS]")) {
									bssid = null;
									break;
								} else {
									idNameMap.put(name, val);
								}
							} else {
								val = ReflectHelper.getInstanceField(sr, name);
								idNameMap.put(name, val);
							}
						} catch(Throwable t) {
						}
					}
					if (TextUtils.isEmpty(bssid)) {
						continue;
					}
					for (String methodName : methodNames) {
						try {
							methodName = methodName.trim();
							Object val = ReflectHelper.getInstanceField(sr, methodName);
							// Values read by this second list are stored as strings; the first
							// list stores raw values.
							idNameMap.put(methodName, (val == null ? null : val.toString()));
						} catch(Throwable t) {
						}
					}
					try {
						Object channelWidth = ReflectHelper.invokeInstanceMethod(sr, StringDecoder.decode("018Ubcdeegdceheiei3j*beebWg'deXcBcabiZfg7bf")); 
						idNameMap.put(StringDecoder.decode("0216bcdeegdceheieiefbeebcgcgebBgHdeBc9cabiFfg,bf"), channelWidth); 
					} catch(Throwable t) {
					}
					try {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
							// This list is copied only below API 28.
							List<String> oui = ReflectHelper.getInstanceField(sr, StringDecoder.decode("009Kbdbi9ic+cibcbiJgHde"));
							idNameMap.put(StringDecoder.decode("0095bdbi?icLcibcbiAg6de"), (oui == null ? null : new ArrayList<String>(oui)));
						}
					} catch(Throwable t) {
					}
					results.add(idNameMap);
				}
				return results;
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	public boolean isWifiEnabled() {
		try {
			if (hasPermission(StringDecoder.decode("0363bdbi1fNbfcabcLf]cj?cg5bf4j^bcdedebccabicjedfachcdfieabbejcefbcebbcfcgchcgea"))) { 
				Object wifiManager = getSystemService("wifi"); 
				if (wifiManager == null) {
					return false;
				}
				return ((Boolean) ReflectHelper.invokeInstanceMethod(wifiManager, StringDecoder.decode("009:deBb3bdbf7b,cfbebdbi"))).booleanValue(); 
			}
		} catch(Throwable t) {
			MobLog.getInstance().w(t);
		}
		return false;
	}

	public boolean isPackageInstalled(String pkg) {
		boolean isInstalled = false;
		try {
			PackageInfo packageInfo = SystemAccess.getInstance(context).getProxy().getPackageInfo(pkg, 0);
			if (packageInfo != null) {
				isInstalled = true;
			}
		} catch (Throwable t) {

		}
		return isInstalled;
	}

	public HashMap<String, Object> readCpuInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			FileReader fr = new FileReader(StringDecoder.decode("013ecYbfcabeWe-be^cEbabcbidfca"));
			BufferedReader br = new BufferedReader(fr);
			ArrayList<HashMap<String, String>> cores = new ArrayList<HashMap<String, String>>();
			map.put(StringDecoder.decode("010c2bfcabeVgZdedecabfde"), cores);
			String s;
			// A blank line closes the current block. A line starting with the block prefix closes
			// the previous block and opens a new one. Key: value lines seen before the first block
			// go into the top-level map.
			HashMap<String, String> coreCfg = null;
			while((s = br.readLine()) != null) {
				if(TextUtils.isEmpty(s)) {
					if (coreCfg != null) {
						cores.add(coreCfg);
					}
					coreCfg = null;
					continue;
				}
				s = s.trim();
				if(s.startsWith(StringDecoder.decode("009c<bfcabe<g+dedecabf"))) {
					if (coreCfg != null) {
						cores.add(coreCfg);
					}
					coreCfg = new HashMap<String, String>();
				}
				// Only the first two parts after splitting on ":" are kept: "a: b:c" stores "b"
				// under "a".
				String[] kv = s.split(":");
				if(kv != null && kv.length > 1){
					if(coreCfg == null) {
						map.put(kv[0].trim(), kv[1].trim());
					} else {
						coreCfg.put(kv[0].trim(), kv[1].trim());
					}
				}
			}
			br.close();
			fr.close();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return map;
	}

	public ArrayList<ArrayList<String>> readProcNetLines() {
		ArrayList<ArrayList<String>> arrayList = new ArrayList<ArrayList<String>>();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			try {
				FileReader fr = new FileReader(StringDecoder.decode("017ecXbfcabeKebbRbg'ef%bfbcMhg<bfde"));
				BufferedReader br = new BufferedReader(fr);
				String line;
				while((line = br.readLine()) != null) {
					if(TextUtils.isEmpty(line)) {
						continue;
					}
					line = line.trim();
					// Lines are split on single spaces, and the empty pieces from runs of spaces
					// are dropped, so "a  b" gives [a, b]. Read only below API 28.
					String[] items=line.split(" ");
					if(items.length > 1) {
						ArrayList<String> lineList = new ArrayList<String>();
						for(String item : items) {
							if(!TextUtils.isEmpty(item)) {
								lineList.add(item.trim());
							}
						}
						arrayList.add(lineList);
					}
				}
				br.close();
				fr.close();
			} catch (Throwable t) {
				MobLog.getInstance().d(t.getMessage());
			}
		}
		return arrayList;
	}

	public void registerBatteryReceiver(final ReflectHelper.Callback<HashMap<String, Object>, Void> callback) {
		try {
			IntentFilter ifilter = new IntentFilter();
			ifilter.addAction("android.intent.action.BATTERY_CHANGED");
			// The receiver unregisters itself after its first broadcast, so the callback runs at
			// most once per registration.
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					HashMap<String,Object> eleHashMap= new HashMap<String,Object>();
					Bundle bundle = intent.getExtras();
					for(String key:bundle.keySet()) {
						eleHashMap.put(key, bundle.get(key));
					}
					if (callback != null) {
						callback.call(eleHashMap);
					}
					try {
						ReflectHelper.invokeInstanceMethod(context, StringDecoder.decode("018]babibf;gUddbcde.bgWbfebQgGbe=g:bcLhg%bf"),
								new Object[]{this}, new Class<?>[] {BroadcastReceiver.class}); 
					} catch (Throwable t) {

					}
				}
			};
			ReflectHelper.invokeInstanceMethod(context, StringDecoder.decode("016FbfOg+ddbcde7bg<bfebUgFbeTgLbc@hgAbf"),
					new Object[]{receiver, ifilter}, new Class<?>[] {BroadcastReceiver.class, IntentFilter.class}); 
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			// The callback gets null when registration fails.
			if (callback != null) {
				callback.call(null);
			}
		}
	}

	public int getScreenBrightness() {
		int brightness = -1;
		try {
			brightness =Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return brightness;
	}

	public int getScreenBrightnessMode() {
		int mode = -1;
		try {
			mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return mode;
	}

	public String getSettingId() {
		String sKey = StringDecoder.decode("0144bfcacjbh%gLbfbi1gScbcjCigj=ba");
		String settingId = SystemAccess.getInstance(context).getProxy().getSetting(sKey, "0");
		return settingId != null ? settingId : "0";
	}

	/**
	 * Each storage entry starts at -1 for all three values and is replaced only when a StatFs
	 * could be built. The keys put into stats below must decode to the same strings as these
	 * defaults, or get() returns null.
	 */
	public HashMap<String, HashMap<String, Long>> getStorageInfo() {
		HashMap<String, HashMap<String, Long>> storageInfo = new HashMap<String, HashMap<String, Long>>();
		String[] keys = new String[]{StringDecoder.decode("006?de_f]bebdbfAf"), StringDecoder.decode("004f-bdEbHbd")};
		for (String key : keys) {
			HashMap<String, Long> si = new HashMap<String, Long>();
			si.put("available", -1L);
			si.put(StringDecoder.decode("004KdfbfHgg"), -1L);
			si.put(StringDecoder.decode("005b$caNbMbdcb"), -1L);
			storageInfo.put(key, si);
		}
		HashMap<String, StatFs> stats = new HashMap<String, StatFs>();
		try {
			String sdRootPath = getCacheDirPath();
			if (sdRootPath != null) {
				stats.put(StringDecoder.decode("006.de_fYbebdbfPf"), new StatFs(sdRootPath));
			}
		} catch (Throwable t) {

		}
		try {
			File path = Environment.getDataDirectory();
			if (path != null) {
				stats.put(StringDecoder.decode("004f bdGb.bd"), new StatFs(path.getPath()));
			}
		} catch (Throwable t) {

		}
		for (Map.Entry<String, StatFs> e : stats.entrySet()) {
			StatFs statFs = e.getValue();
			long blockSize = 0;
			long blockCount = 0;
			long availCount = 0;
			long freeCount = 0;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				availCount = statFs.getAvailableBlocks();
				blockSize = statFs.getBlockSize();
				// Counts are blocks times block size, so 1000 blocks of 4096 bytes give 4,096,000.
				// The product is computed in long.
				availCount *= blockSize;
				freeCount = statFs.getFreeBlocks() * blockSize;
				blockCount = statFs.getBlockCount() * blockSize;
			} else {
				availCount = statFs.getAvailableBlocksLong();
				blockSize = statFs.getBlockSizeLong();
				availCount *= blockSize;
				freeCount = statFs.getFreeBlocksLong() * blockSize;
				blockCount = statFs.getBlockCountLong() * blockSize;
			}
			HashMap<String, Long> si = storageInfo.get(e.getKey());
			si.put("available", availCount);
			si.put(StringDecoder.decode("004%dfbfLgg"), freeCount);
			si.put(StringDecoder.decode("005b8ca)b1bdcb"), blockCount);
		}
		return storageInfo;
	}
	/**
	 * Every value starts at -1 and stays there if the memory query fails. The total is filled only
	 * on API 16+, and the low-memory flag is stored as 1 or 0.
	 */
	public  HashMap<String, Long> getMemoryInfo(){
		HashMap<String, Long> memoryInfo = new HashMap<String, Long>();
		memoryInfo.put("available", -1L);
		memoryInfo.put(StringDecoder.decode("005bMca9b7bdcb"), -1L);
		memoryInfo.put(StringDecoder.decode("005Xbcdecicadb"), -1L);
		memoryInfo.put(StringDecoder.decode("009ba6bfLg7deMa7cacb=f"), -1L);
		try{
			String serviceName = StringDecoder.decode("008:bdbe@bYbc)hXbcQbLbg");
			Object activityManager = this.getSystemService(serviceName);

			String methodName =StringDecoder.decode("0133dd_gbMefZgj$cabfbgcebidfca");
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			ReflectHelper.invokeInstanceMethod(activityManager,methodName ,outInfo);
			memoryInfo.put("available", outInfo.availMem);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				memoryInfo.put(StringDecoder.decode("005b3caNb'bdcb"), outInfo.totalMem);
			}
			memoryInfo.put(StringDecoder.decode("005$bcdecicadb"), (outInfo.lowMemory ? 1L : 0L));
			memoryInfo.put(StringDecoder.decode("009ba[bf?g?deSa0cacbLf"),outInfo.threshold);

		}catch (Throwable t){

		}

		return memoryInfo;
	}

	public String getRomVersion() {
		if (!fallbackValue .equals(cache.romVersion )) {
			return cache.romVersion ;
		}
		cache.romVersion = com.mob.tools.utils.RomHelper.getInstance().getRomVersion();
		return cache.romVersion ;
	}

	/**
	 * Checks in order: listed packages, the current call stack, then two class loads. A thrown
	 * exception that reaches the outer catch sends control to a scan of a per-process file
	 * instead.
	 */
	public boolean isSpecialAppInstalled() {
		String[] appPackages = new String[] {
				StringDecoder.decode("020Gbeca:j6cj[b$ca>cTfdcaGa^bidbbacjCj^bdddbcdebh"),
				StringDecoder.decode("032fgAcjbfcada=hScjbdbi(fTbfcabcIfRcjbjDc+cade*gfXcjbcbideBb8bdcbcbXgEbf"),
				StringDecoder.decode("028!cabfddcj@jgAcadbbebd^bIcj^gfKbj4c2cadeVgfScjFjObdbibdddXg>bf"),
				StringDecoder.decode("019 cabfddcjcbde^cMcade-gfWcjWjJbdbibddd$g>bf"),
				StringDecoder.decode("028b3ca3c cjbebdbibgbc6g:cjHf*bf)gHbdCj$cbbdbiDf[cj^jPbdbibddd5g>bf"),
				StringDecoder.decode("013jg*cjdb,g9bcde<aXbacjRgObjBc"),
				StringDecoder.decode("019Mbeca<j'cjbdbi;f>bfcabc?fIcjIhgBbi:fZbcbidf"),
                StringDecoder.decode("027jMcaTgFcjde(a?bcdjbabhbacjbfGgf'bcbfJg_be:bBde*bRcabfbddd1g")
		};

		String[] classNames = new String[] {
				StringDecoder.decode("036fg6cjbfcadaYh-cjbdbiKf0bfcabcUfHcjbjDcYcadeBgf?cjfeEc=cade$gfDfaAgCcb9cg$bfde"),
				StringDecoder.decode("035fgXcjbfcadaSh>cjbdbi;fYbfcabc;f!cjbjPc;cade0gfLcjfe,cFcade$gf dhbfbc'f$ddHg")
		};

		try {
			for (String pkg: appPackages) {
				try {
					PackageInfo pi = SystemAccess.getInstance(context).getProxy().getPackageInfo(pkg, 0);
					if (pi != null) {
						return true;
					}
				} catch (Throwable t) { }
			}

			try {
				// Throwing and catching here captures the current call stack, so the frames above
				// this method can be inspected.
				throw new Exception("test");
			} catch (Throwable t) {
				StackTraceElement[] stackElements = t.getStackTrace();
				String markerClassName = StringDecoder.decode("035fg*cjbfcada,h(cjbdbiYf.bfcabcFf=cjbjOcBcadeUgfPcjfe:cTcadeNgfBdhbfbc^fCdd+g");
				for (StackTraceElement ste : stackElements) {
					if (ste.getClassName().contains(markerClassName)) {
						return true;
					}
				}
			}

            try {
                ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                // An instantiation or access failure means the class is present. A missing class
                // throws into the outer catch. Reaching the end after both loads returns true.
                classLoader.loadClass(classNames[0]).newInstance();
            } catch (InstantiationException | IllegalAccessException ignored) {
                return true;
            }

			try {
				ClassLoader classLoader = ClassLoader.getSystemClassLoader();
				classLoader.loadClass(classNames[1]).newInstance();
			} catch (InstantiationException | IllegalAccessException ignored) {
			}
			return true;
		} catch (Throwable t) {
			String pathPrefix = StringDecoder.decode("006ec<bfcabeTe");
			// The path is built from this process's pid, and each line is matched without regard
			// to case.
			String fullPath = pathPrefix + android.os.Process.myPid() + StringDecoder.decode("005ej>bd^c5de");
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(fullPath));
				String line;
				boolean isExist = false;
				while ((line = reader.readLine()) != null && !isExist) {
					isExist = line.toLowerCase().contains(StringDecoder.decode("0064bj.c4cadeIgf"));
				}
				return isExist;
			} catch (Throwable ex) {
				MobLog.getInstance().d(ex);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
						MobLog.getInstance().d(ex);
					}
				}
			}
			return false;			
		}
	}

	public boolean isTablet() {
		if (cache.tablet != null) {
			return cache.tablet;
		}
		// Large and extra-large screen layouts both count as tablet.
		cache.tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
		return cache.tablet;
	}

	public boolean isAdbEnabled() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
			} else {
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
			}
		} catch (Throwable t) {
		}
		return false;
	}

	public boolean isDevelopmentSettingsEnabled() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
			} else {
				return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
			}
		} catch (Throwable t) {
		}
		return false;
	}

	public boolean isUsbCharging() {
		try {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			String methodName = StringDecoder.decode("016^bf1g4ddbcdePbg1bfebOg@bePgLbc6hg.bf"); 
			Intent batteryInfoIntent = ReflectHelper.invokeInstanceMethod(context, methodName, 
					new Object[]{null, intentFilter}, new Class<?>[]{BroadcastReceiver.class, IntentFilter.class});
			// Registering with a null receiver returns the current sticky battery Intent without
			// keeping a receiver. -1 means the extra is absent.
			int chargePlug = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
				return true;
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return false;
	}

	public boolean isDebuggable() {
		if (cache.debuggable != null) {
			return cache.debuggable;
		}
		try {
			PackageInfo packageInfo = SystemAccess.getInstance(context).getProxy().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			cache.debuggable = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			cache.debuggable = false;
		}
		return cache.debuggable;
	}

	/**
	 * Both a non-empty host and a port other than -1 are needed. A port that won't parse stays -1.
	 */
	public boolean isProxyEnabled() {
		boolean proxyEnabled = false;
		try {
			String proxyHost;
			int proxyPort;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				proxyHost = System.getProperty(StringDecoder.decode("014abbc8cj9c6bfcabjbgfacade=b"));
				proxyPort = -1;
				try {
					String pStr = System.getProperty(StringDecoder.decode("014abbcUcjYc3bfcabjbgeecabfFb"));
					if (pStr == null) {
						pStr = "-1";
					}
					proxyPort = Integer.parseInt(pStr);
				} catch (Throwable ignored) {}
			} else {
				proxyHost = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
			}
			if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) {
				proxyEnabled = false;
			} else {
				proxyEnabled = true;
			}
		} catch (Throwable t) {
		}
		return proxyEnabled;
	}

	/**
	 * True only when both the device and the app's targetSdkVersion are at API 29 or above. Cached
	 * for the process.
	 */
	public boolean isTargetingAndroid10() {
		if (cache.targetingAndroid10 != null) {
			return cache.targetingAndroid10;
		}
		boolean sdkTargeting = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		boolean appTargeting = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
		cache.targetingAndroid10 = sdkTargeting && appTargeting;
		return cache.targetingAndroid10;
	}

	/**
	 * Uses the default zone ID, and falls back to a Calendar built from the system locale only
	 * when that ID is empty.
	 */
	public String getTimeZone() {
		if (!TextUtils.isEmpty(cache.timeZone)) {
			return cache.timeZone;
		}
		try {
			TimeZone tz = TimeZone.getDefault();
			cache.timeZone = tz.getID();
			if (!TextUtils.isEmpty(cache.timeZone)) {
				return cache.timeZone;
			}
			Configuration config = new Configuration();
			config.setToDefaults();
			Settings.System.getConfiguration(context.getContentResolver(), config);
			Locale loc = config.locale;
			if (loc == null) {
				loc = Locale.getDefault();
			}
			Calendar c = Calendar.getInstance(loc);
			if (c != null) {
				cache.timeZone = c.getTimeZone().getID();
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return cache.timeZone;
	}

	/**
	 * The cache keeps a copy, so changes a caller makes to the returned map don't reach it. An
	 * empty result is computed again on the next call.
	 */
	public HashMap<String, Object> getSystemFeatures() {
		if (cache.systemFeatures != null && !cache.systemFeatures.isEmpty()) {
			return cache.systemFeatures;
		}
		cache.systemFeatures = new HashMap<String, Object>();
		HashMap<String, Object> features = new HashMap<String, Object>();
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					String feature = StringDecoder.decode("0265bdbi_fVbfcabcBfJcj%aYbdbf$fNdbbdbf<g5cjQbg2cb]gca1cabibg");
					boolean hasFeature = pm.hasSystemFeature(feature);
					features.put("mbmt", hasFeature);
				} catch (Throwable t) {
				}
				try {
					String feature = StringDecoder.decode("021!bdbi6f-bfcabc!f5cjJaVbdbf'f6dbbdbf6gWcjdbbcdfbc");
					boolean hasFeature = pm.hasSystemFeature(feature);
					features.put("wmt", hasFeature);
				} catch (Throwable t) {
				}
				try {
					String feature = StringDecoder.decode("029:bdbi;fMbfcabc;fYcjVaFbdbf3fDdbbdbf6gIcjcbcabebdBbGbccabicjdd(c]de");
					boolean hasFeature = pm.hasSystemFeature(feature);
					features.put("gmt", hasFeature);
				} catch (Throwable t) {
				}
				try {
					String feature = StringDecoder.decode("020PbdbiJf[bfcabcCf1cjMaMbdbf_f%dbbdbfJg9cjbidfbe");
					boolean hasFeature = pm.hasSystemFeature(feature);
					features.put("nmt", hasFeature);
				} catch (Throwable t) {
				}
				// This last lookup has no try of its own. If it throws, the features found so far
				// are still cached.
				String feature = StringDecoder.decode("025)bdbiBf0bfcabcEf5cj3a7bdbf-f=dbbdbfGg,cjbadedacjBa0cadeHb");
				boolean hasFeature = pm.hasSystemFeature(feature);
				features.put(StringDecoder.decode("003GcaVb$dd"), hasFeature);
			}
		} catch (Throwable t) {
		}
		cache.systemFeatures.putAll(features);
		return features;
	}

	/**
	 * Only non-empty file contents are stored, so absent files leave their key out.
	 */
	public HashMap<String, String> getHardwareInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		String path = StringDecoder.decode("053e)debgdeCefghZbcbeLg<de?e9debgdeRbgje=be-cHba:eXbeLcVbadcNeTbeUc@badfbfTgie3debebdcbbcbiddbbbebabfbbdfbf:gi");
		String value = readFileText(path);
		if (!TextUtils.isEmpty(value)) {
			info.put(StringDecoder.decode("012*bebabfbfGg'biSbRedLcObafadj"), value);
		}
		path = StringDecoder.decode("053eFdebgdeJefghRbcbe$g_de3e=debgdeFbgje4beDcAba8e!be-cAbadc$eGbe4c;badfbfFgie6beBcLbabcbidfcabbIjTbcbibbdfbf8gi");
		value = readFileText(path);
		if (!TextUtils.isEmpty(value)) {
			info.put(StringDecoder.decode("008j9bcbiedTc4bafadj"), value);
		}
		path = StringDecoder.decode("053e3debgde.efghBbcbeRg=deSe<debgdePbgje9beHc(baTe-beQc badcWeUbeZc%badfbf5gie4beLc1babcbidfcabb@j]bdbjbbdfbf:gi");
		value = readFileText(path);
		if (!TextUtils.isEmpty(value)) {
			info.put(StringDecoder.decode("008j6bdbjedJc4bafadj"), value);
		}
		return info;
	}

	/**
	 * Lines are trimmed and joined with "\n". On error, whatever was read so far is returned,
	 * possibly "".
	 */
	public String readFileText(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
			br.close();
			fr.close();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return sb.toString();
	}

	public String getCpuAbi() {
		if (!fallbackValue .equals(cache.cpuAbi )) {
			return cache.cpuAbi ;
		}
		try {
			cache.cpuAbi = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
			return cache.cpuAbi ;
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * Like the other property getters, a completed read caches even null, and later calls return
	 * it without asking again.
	 */
	public String getSystemPropertyA() {
		if (!fallbackValue .equals(cache.systemPropertyA )) {
			return cache.systemPropertyA ;
		}
		String str = null;
		try {
			str = getDataValue(StringDecoder.decode("015$bfcacjdababccb8fTcjdfcbbdPh=cabf"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.systemPropertyA = str;
		return cache.systemPropertyA ;
	}

	public String getSystemPropertyB() {
		if (!fallbackValue .equals(cache.systemPropertyB )) {
			return cache.systemPropertyB ;
		}
		String str = null;
		try {
			str = getDataValue(StringDecoder.decode("020Addde>j.cj0hg?bfdebccabicjdabddeWg=dabdbi)f"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.systemPropertyB = str;
		return cache.systemPropertyB ;
	}

	public String getSystemPropertyC() {
		if (!fallbackValue .equals(cache.systemPropertyC )) {
			return cache.systemPropertyC ;
		}
		String str = null;
		try {
			str = getDataValue(StringDecoder.decode("016:bfcacj8c.bfca$fZbabe)bRcjdacabdbfAf"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.systemPropertyC = str;
		return cache.systemPropertyC ;
	}

	public String getSystemPropertyD() {
		if (!fallbackValue .equals(cache.systemPropertyD )) {
			return cache.systemPropertyD ;
		}
		String str = null;
		try {
			str = getDataValue(StringDecoder.decode("0176bfcacjdacabdbf-f^cj,c@cbbd5b;dfcabfXj"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.systemPropertyD = str;
		return cache.systemPropertyD ;
	}

	public HashMap<String, Object> getTrafficStats() {
		HashMap<String, Object> stats = new HashMap<String, Object>();
		// The file is read only below API 29. Per-uid byte counts are added on API 24+.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(StringDecoder.decode("013ec9bfcabe-ePbi_gbefgh")));
				StringBuilder buffer = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line).append("\n");
				}
				String content = buffer.toString();
				if (content != null) {
					long[] values = new long[2];
					parseMemStat(content, StringDecoder.decode("006$dbcbbdbidc1d"), values);
					stats.put(StringDecoder.decode("012f>cadbbifbcbcadbejbcdfbc"), values[0]);
					stats.put(StringDecoder.decode("0140baIc$dbbdbf'fYfbcbcadbejbcdfbc"), values[1]);
					values = new long[2];
					parseMemStat(content, StringDecoder.decode("007,bfCjVbi[gbNdc4d"), values);
					stats.put(StringDecoder.decode("016fQcadbbifbcbcadbedPgPcbcbbacbbdbf"), values[0]);
					stats.put(StringDecoder.decode("018[baQc(dbbdbfKfCfbcbcadbedLgWcbcbbacbbdbf"), values[1]);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable t) {
						MobLog.getInstance().d(t);
					}
				}
			}
		}
		try {
			PackageManager pm = context.getPackageManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
					int uid = ai.uid;
					stats.put(StringDecoder.decode("013TbaJc=dbbdbf4fBfbcbcadbch?cc"), TrafficStats.getUidTxBytes(uid));
					stats.put(StringDecoder.decode("011fKcadbbifbcbcadbch:cc"), TrafficStats.getUidRxBytes(uid));
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return stats;
	}

	private void parseMemStat(String memInfo, String key, long[] values) {
		try {
			// Only the first occurrence of key in the whole text is used, and the search runs from
			// there to the end of the text. Slots stay 0 when the key is missing or fewer numbers
			// follow it.
			int start = memInfo.indexOf(key);
			if (start != -1) {
				// The pattern needs a space on each side of the digits, and a space used up by one
				// match can't start the next one. In " 1 2 3 " the matches are therefore " 1 " and
				// " 3 ". With single-space separators only every other number counts, so i == 8
				// lands on the seventeenth number.
				String patternStr = " \\d+ ";
				Pattern pattern = Pattern.compile(patternStr);
				Matcher matcher = pattern.matcher(memInfo.substring(start));
				int i = 0;
				while (matcher.find()) {
					// Slot 0 takes the first match and slot 1 takes the ninth; every match between
					// them is counted but dropped.
					if (i == 0) {
						values[0] = Long.parseLong(matcher.group().trim());
					} else if (i == 8) {
						values[1] = Long.parseLong(matcher.group().trim());
						break;
					}
					i++;
				}
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	public int getDtNtType() {
		return NtFetcher.getInstance(context).getDtNtType();
	}

	public String getDefaultInputMethod() {
		if (!fallbackValue .equals(cache.defaultInputMethod )) {
			return cache.defaultInputMethod ;
		}
		String str = null;
		try {
			String defInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			String separator = StringDecoder.decode("001e");
			// Only the part before the first separator is kept, and an empty setting gives null.
			str = (TextUtils.isEmpty(defInputMethod) ? null : defInputMethod.split(separator)[0]);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.defaultInputMethod = str;
		return cache.defaultInputMethod ;
	}

	/**
	 * The cache is set before it is filled, so a failed fill still counts as cached and is never
	 * retried. The returned map is a separate copy.
	 */
	public HashMap<String, Object> getInputMethodInfo() {
		if (cache.inputMethodInfo != null) {
			return cache.inputMethodInfo;
		}
		cache.inputMethodInfo = new HashMap<String, Object>();
		HashMap<String, Object> methodInfo = new HashMap<String, Object>();
		try {
			String methodPackage = getDefaultInputMethod();
			String methodName = getAppLabel(methodPackage);
			methodInfo.put(StringDecoder.decode("004(bibdKjg"), methodName);
			methodInfo.put(StringDecoder.decode("003cVbhdd"), methodPackage);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.inputMethodInfo.putAll(methodInfo);
		return methodInfo;
	}

	/**
	 * Same rule as getInputMethodInfo: a failed fill leaves an empty cached list that is returned
	 * from then on.
	 */
	public ArrayList<HashMap<String, Object>> getInputMethods() {
		if (cache.inputMethods != null) {
			return cache.inputMethods;
		}
		cache.inputMethods = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> methods = new ArrayList<HashMap<String, Object>>();
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> methodList = inputMethodManager.getInputMethodList();
			for (InputMethodInfo methodInfo : methodList) {
				if (methodInfo != null) {
					HashMap<String, Object> inputMethod = new HashMap<String, Object>();
					CharSequence name = methodInfo.loadLabel(context.getPackageManager());
					inputMethod.put(StringDecoder.decode("004.bibd0jg"), name);
					inputMethod.put(StringDecoder.decode("003c(bhdd"), methodInfo.getPackageName());
					methods.add(inputMethod);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		cache.inputMethods.addAll(methods);
		return methods;
	}

	public String getBrand() {
		if (!fallbackValue .equals(cache.brand )) {
			return cache.brand ;
		}
		cache.brand = Build.BRAND; 
		return cache.brand;
	}

	  /**
	   * Stops as soon as two checks report 1, so later checks run only while fewer than two have
	   * matched. Any exception caches false.
	   */
	  public boolean isEmulator() {
	    try {
	      if (null != emulatorCache) return emulatorCache.booleanValue();
	      int confidence = 0;

	      com.mob.tools.utils.EmulatorDetector detector = new com.mob.tools.utils.EmulatorDetector();
	      if (1 == detector.firstCheck(context)) {
	        confidence++;
	      }
	      if (1 == detector.secondCheck(context)) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.thirdCheck(context)) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.fourthCheck(context)) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.fifthCheck()) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.sixthCheck(context)) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.seventhCheck(context)) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (1 == detector.eighthCheck()) {
	        confidence++;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	      if (confidence >= 2) {
	        return emulatorCache = true;
	      }
	    } catch (Throwable t) {
	      MobLog.getInstance().d(t);
	    }

	    return emulatorCache = false;
	  }

	public HashMap<String, Object> getMemInfo() {
		HashMap<String, Object> memMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			String path = StringDecoder.decode("013ec?bfcabeQejgj+bcbidfca");
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				// The second field is multiplied by 1024: "MemTotal: 2048 kB" stores 2,097,152. A
				// second field that isn't a number throws and ends parsing for all later lines.
				String[] items = line.split("\\s+");
				if (items != null && items.length > 1) {
					String key = items[0];
					long value = Long.parseLong(items[1]) * 1024L;
					if ("MemTotal:".equals(key)) {
						memMap.put(StringDecoder.decode("015b?ca%b_bdcbef[gj:cabfbgcfbcdjPg"), value);
					} else if (StringDecoder.decode("008Hef gjKfbbf=ggd").equals(key)) {
						memMap.put(StringDecoder.decode("014Jdfbf gg@ef!gjEcabfbgcfbcdjVg"), value);
					} else if (StringDecoder.decode("0131efRgjTchEh$bdbccbbddacb>gd").equals(key)) {
						memMap.put(StringDecoder.decode("019'bdTh2bdbccbbddacb0g^ef gjPcabfbgcfbcdj6g"), value);
					} else if (StringDecoder.decode("007Uchbe_bQbc!hgd").equals(key)) {
						memMap.put(StringDecoder.decode("016[bdbe'bSbcGhgFefQgjDcabfbgcfbcdj%g"), value);
					} else if ("Inactive:".equals(key)) {
						memMap.put(StringDecoder.decode("018Ubcbibdbe%bUbcHhg2ef$gj@cabfbgcfbcdj5g"), value);
					}
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable t) {
					MobLog.getInstance().d(t);
				}
			}
		}
		return memMap;
	}

	/**
	 * Returns true only when the reflective check returns exactly 1. Any failure yields false.
	 */
	public boolean checkOpPermission(String permission) {
		try {
			String clsName = StringDecoder.decode("037,bdbiQf1bfcabcJf$bjcjbecabfAgJcjbd7ccHcjchXcc2diUc=deefbdbibddd,gFbfedca;jcJbdUb");
			String cls = ReflectHelper.importClass(clsName);
			String opStr = ReflectHelper.invokeStaticMethod(cls, StringDecoder.decode("014cg8bfYj=bcdedebccabicgcadiZc"), permission);
			int op = ((Integer) ReflectHelper.invokeStaticMethod(cls, StringDecoder.decode("011LbicaHbgBeebfcabjbgdi=c"), 
					context, opStr, getPackageName())).intValue();
			return op == 1;
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return false;
	}

	public boolean isSpecialVendorRom() {
		if (cache.specialVendorRom != null) {
			return cache.specialVendorRom;
		}
		boolean matched = false;
		try {
			String manufacturer = DeviceInfo.getInstance(context).getManufacturer();
			String romVersion = DeviceInfo.getInstance(context).getRomVersion();
			boolean versionOk = false;
			// The ROM version must have at least three characters, and the text after its first
			// character must parse as 12 or more. "V12" passes, "V9" is too short, and "V12.5"
			// fails to parse and counts as 0.
			if (!TextUtils.isEmpty(romVersion) && romVersion.length() >= 3) {
				int versionCode = 0;
				try {
					versionCode = Integer.parseInt(romVersion.substring(1));
				} catch (Throwable ignored) {}
				if (versionCode >= 12) {
					versionOk = true;
				} else {
					versionOk = false;
				}
			}
			matched = StringDecoder.decode("006CbjbcbdcaRjFbc").equalsIgnoreCase(manufacturer) && versionOk;
		} catch (final Throwable t) {
			String msg = t.getMessage();
			if (msg == null) {
				msg = "";
			}
			MobLog.getInstance().d(msg);
		}
		cache.specialVendorRom = matched;
		return cache.specialVendorRom;
		}

	/**
	 * Cached for the process. An unknown process name counts as the main process.
	 */
	public boolean isInMainProcess() {
		if (cache.inMainProcess != null) {
			return cache.inMainProcess;
		}
		cache.inMainProcess = checkInMainProcess(context) != 0;
		return cache.inMainProcess;
	}
}
