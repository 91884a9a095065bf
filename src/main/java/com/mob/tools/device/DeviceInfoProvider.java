/*
 * Wraps Android system lookups behind the DeviceInfoSource methods: telephony identifiers, system
 * properties, package queries, network interfaces, settings and location. Most calls go through
 * ReflectHelper, using class and method names that StringCodec decodes at runtime. Several calls
 * are also gated on a PermissionChecker result and on the SDK level. The telephony service and the
 * PackageManager are fetched on first use and cached in fields, so one instance reuses them. Every
 * method except getPackageInfo catches any Throwable, logs it and returns a fallback of null, an
 * empty string or -1.
 */
package com.mob.tools.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.mob.commons.StringCodec;
import com.mob.commons.looper.LooperProvider;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfoProvider implements DeviceInfoSource {
    private Context context;
    /**
     * Filled on first use by getSystemService("phone") and kept as a plain Object, so its methods
     * are reached only by reflection.
     */
    private Object telephonyService;
    private PackageManager packageManager;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        try {
            // Only queried below API 29 and when the check passes
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("035,bdbi4f?bfcabc=fVcj+cgDbfUj=bcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))){
                if (telephonyService == null) {
                    telephonyService = getSystemService("phone");
                }
                // T is inferred as String, so a non-String result fails with ClassCastException
                // here, inside the try. It is logged and null is returned. A failure inside
                // invokeMethod is only logged at debug level there and also ends as null.
                return invokeMethod(telephonyService, StringCodec.decode("011'dd%gb<dg.ghWbcbeUgWceNf"));
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public String getDeviceIdForSlot(int slot) {
        try {
            // Same SDK and permission gate as getDeviceId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("0354bdbiRf(bfcabcEfBcjGcgCbf[jFbcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))){
                if (telephonyService == null) {
                    telephonyService = getSystemService("phone");
                }
                // The slot is boxed and paired with int.class so that the reflective lookup
                // matches a parameter of primitive int type rather than Integer.
                return invokeMethodWithTypes(telephonyService, StringCodec.decode("011-ddVgbUdg5ghObcbe=g?ce'f"), new Object[]{Integer.valueOf(slot)}, new Class[]{int.class});
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }


    @Override
    public String getSimSerialNumber() {
        try {
            // Same gate again: below API 29 and with the permission check passing, otherwise null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("035(bdbi(f[bfcabcQf;cjWcg_bfGj8bcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))){
                if (telephonyService == null) {
                    telephonyService = getSystemService("phone");
                }
                return invokeMethod(telephonyService, StringCodec.decode("015YddUgbEcfbadadebebfbcda<gIbfceVf"));
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public String getSystemProperty(String key) {
        try {
            // Calls a static method on a class found by its decoded name, passing the key. A null
            // result and any failure both yield the empty string, never null.
            Object obj = ReflectHelper.invokeStaticMethod(ReflectHelper.importClass(StringCodec.decode("0273bdbi0fAbfcabc.f_cjcadecjcfbgde^bgj>eebfca4cg>bf!b-bc4g6de")), StringCodec.decode("003Zdd7gb"), key);
            if (obj != null) {
                return String.valueOf(obj);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return "";
    }

    @Override
    public String getSystemPropertyWithDefault(String key, String defValue) {
        try {
            // Unlike getSystemProperty, this returns null, not the empty string, on failure or on
            // a null result. Callers must check for null.
            Object obj = ReflectHelper.invokeStaticMethod(ReflectHelper.importClass(StringCodec.decode("027Tbdbi,f5bfcabcDfPcjcadecjcfbgdeZbgj>eebfcaCcg%bfQb!bc g'de")), StringCodec.decode("003@dd;gb"), key, defValue);
            if (obj != null) {
                return String.valueOf(obj);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public Enumeration<NetworkInterface> getNetworkInterfaces() {
        try {
            // A failure to list the interfaces is logged and turned into null.
            return NetworkInterface.getNetworkInterfaces();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryActivities(Intent intent, int flags) {
        try {
            // The explicit parameter types let flags match a primitive int parameter. A fresh
            // PackageManager is taken from the context on each call; the cached packageManager
            // field is not used here.
            return ReflectHelper.invokeInstanceMethod(context.getPackageManager(), "queryIntentActivities",
                    new Object[]{intent, Integer.valueOf(flags)},
                    new Class[]{Intent.class, int.class});
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryServices(Intent intent, int flags) {
        try {
            // Same reflective pattern as queryActivities, with null on any failure.
            return ReflectHelper.invokeInstanceMethod(context.getPackageManager(), "queryIntentServices",
                    new Object[]{intent, Integer.valueOf(flags)},
                    new Class[]{Intent.class, int.class});
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        try {
            // Null on failure, the same value a caller would see if the reflective call itself
            // returned null.
            return ReflectHelper.invokeInstanceMethod(context.getPackageManager(), "resolveActivity",
                    new Object[]{intent, Integer.valueOf(flags)},
                    new Class[]{Intent.class, int.class});
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Cached on first call. This is the only method whose exception, NameNotFoundException,
        // reaches the caller.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager.getPackageInfo(packageName, flags);
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        try {
            // Passes if the first permission check succeeds, or, on API 29 and above only, if the
            // second one does. If neither passes, nothing is requested and no error is reported.
            if (PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("0399bdbi=f+bfcabcPfHcjRcg%bf jAbcdedebccabicjchededeacfcfbbfbcecdeabbcidiedchcgcedicd"))
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("045^bdbiNf;bfcabc:fPcjUcg2bfUjJbcdedebccabicjchededeacfcfbbdhchedfhfiebdicccddgbbcidiedchcgcedicd")))) {
                LocationManager manager = (LocationManager) getSystemService("location");
                if (manager != null) {
                    // The argument types are declared explicitly, matching a String, long, float,
                    // LocationListener and Looper signature. The looper comes from LooperProvider,
                    // not from the calling thread.
                    ReflectHelper.invokeInstanceMethod(manager, StringCodec.decode("022SbfOgiDba%gQdeCb]cicabebd;bNbccabiccEcfUbd8bgZde"),
                            new Object[]{provider, Long.valueOf(minTime), Float.valueOf(minDistance), listener, LooperProvider.getInstance().getLooper()},
                            new Class[]{String.class, long.class, float.class, LocationListener.class, Looper.class});
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        try {
            // Same permission gate as requestLocationUpdates. Null is returned when it fails or
            // when no location manager is available.
            if (PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("039,bdbi$fDbfcabc8f1cj$cgSbfNj<bcdedebccabicjchededeacfcfbbfbcecdeabbcidiedchcgcedicd"))
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("0458bdbiAf4bfcabcLf0cj)cg<bfAjHbcdedebccabicjchededeacfcfbbdhchedfhfiebdicccddgbbcidiedchcgcedicd")))) {
                LocationManager manager = (LocationManager) getSystemService("location");
                if (manager != null) {
                    return ReflectHelper.invokeInstanceMethod(manager,
                            StringCodec.decode("020[dd]gb'cibdde@b4fhbicadbbicicabebd9b)bccabi"), provider);
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    @Override
    public int getPhoneType() {
        try {
            // Unlike the identifier getters, this has no permission or SDK check.
            if (telephonyService == null) {
                telephonyService = getSystemService("phone");
            }
            // The reflective result is unboxed to int. A null result throws NullPointerException,
            // which is caught and gives -1.
            return ReflectHelper.invokeInstanceMethod(telephonyService, StringCodec.decode("014'ddDgbCcdBgb*dbcabfbhcgbg4cg"));
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return -1;
    }

    @Override
    public int getDataNetworkType() {
        try {
            // Below API 24, -1 is returned before any permission check or service lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return -1;
            }
            if (PermissionChecker.getInstance(context).getDelegate().checkPermission(StringCodec.decode("0350bdbi,fHbfcabcYf^cjHcg]bf4j:bcdedebccabicjebeachdgbbeefadicdeabbcfcgchcgea"))) {
                if (telephonyService == null) {
                    telephonyService = getSystemService("phone");
                }
                return ReflectHelper.invokeInstanceMethod(telephonyService, StringCodec.decode("018SddIgbBdgbd6bNbdcd7gb,dbcabfbhcgbgZcg"));
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return -1;
    }

    @Override
    public Enumeration<InetAddress> getInetAddresses(NetworkInterface ni) {
        try {
            // Reflection is used even though the parameter is already a NetworkInterface. Any
            // failure gives null.
            return ReflectHelper.invokeInstanceMethod(ni, "getInetAddresses");
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    public String getSetting(String key, String defValue) {
        try {
            // Both a missing setting (null) and a failure fall through to defValue.
            String value = android.provider.Settings.Secure.getString(context.getContentResolver(), key);
            if (value != null) {
                return value;
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return defValue;
    }

    public Object getSystemService(String name) {
        try {
            // Failures are logged and give null, so callers such as the location methods check for
            // null before use.
            return context.getSystemService(name);
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return null;
    }

    /**
     * Failures are logged at debug level, not warning, and return null. A mismatch with the
     * caller's expected type shows up as ClassCastException in the caller, not here.
     */
    public <T> T invokeMethod(Object host, String method, Object... values) {
        try {
            return ReflectHelper.invokeInstanceMethod(host, method, values);
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
        return null;
    }

    /**
     * The explicit types are needed where a boxed argument must match a primitive parameter;
     * otherwise this behaves like invokeMethod.
     */
    public <T> T invokeMethodWithTypes(Object host, String method, Object[] values, Class<?>[] types) {
        try {
            return ReflectHelper.invokeInstanceMethod(host, method, values, types);
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
        return null;
    }

}
