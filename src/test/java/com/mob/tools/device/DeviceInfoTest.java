package com.mob.tools.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        // both singletons keep the context of the first test that made them
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(SystemAccess.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void readsPlainDeviceAndAppFacts() throws Exception {
        // The surrounding spaces are trimmed when the model is read.
        ShadowBuild.setModel(" Pixel X ");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setVersionRelease("15");
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.versionName = "2.3";
        // Only the low 32 bits of the long version code count: 0x100000007 gives 7.
        pi.setLongVersionCode(0x100000007L);
        // The MD5 is taken over the signature's raw bytes 0a 1b 2c 3d and written as lowercase
        // hex.
        pi.signatures = new Signature[]{new Signature("0a1b2c3d")};
        app.getApplicationInfo().nonLocalizedLabel = "Game";

        DeviceInfo info = DeviceInfo.getInstance(app);
        assertEquals("Pixel X", info.getModel());
        assertEquals("Acme", info.getManufacturer());
        assertEquals("15", info.getOsVersion());
        assertEquals(app.getPackageName(), info.getPackageName());
        assertEquals("Game", info.getAppName());
        assertEquals("2.3", info.getVersionName());
        assertEquals(7, info.getVersionCode());
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        // The screen size is the pixel width, an "x", then the pixel height.
        assertEquals(w + "x" + h, info.getScreenSize());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(new byte[]{0x0a, 0x1b, 0x2c, 0x3d})) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), info.getAppSignatureMd5());
        assertTrue(info.isPackageInstalled(app.getPackageName()));
        assertFalse(info.isPackageInstalled("no.such.app"));
        // read once: later changes to the build are not seen
        ShadowBuild.setModel("Other");
        assertEquals("Pixel X", info.getModel());
    }

    @Test
    public void hiddenStringCallsTakeTheirFallback() {
        DeviceInfo info = DeviceInfo.getInstance(app);
        // on the main thread the context lookup gives up instead of waiting for the main looper
        assertNull(info.getContext());
        // These fallbacks are null for the thread and IMEI, and false for the root and special-app
        // checks.
        assertNull(info.getActivityThread());
        assertFalse(info.isRooted());
        assertNull(info.getImei());
        assertFalse(info.isSpecialAppInstalled());
    }

    @Test
    public void deviceKeyComesFromTheCachedImei() throws Exception {
        // the cache file and its outer key as DeviceInfo names them through the stand-in decoder
        HashMap<String, Object> inner = new HashMap<String, Object>();
        // The cached IMEI is 123.
        inner.put("iemt", "123");
        HashMap<String, Object> outer = new HashMap<String, Object>();
        outer.put("010fgh*bcbe_gMcebidfca", inner);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                new File(app.getCacheDir(), "0142beca9jjefZdade eScjYf^babc!f")))) {
            out.writeObject(outer);
        }
        StringBuilder sha1 = new StringBuilder();
        // The key is the lowercase hex SHA-1 of "null:123:null": the cached IMEI with a null part
        // on each side of it.
        for (byte b : MessageDigest.getInstance("SHA-1").digest("null:123:null".getBytes("UTF-8"))) {
            sha1.append(String.format("%02x", b));
        }
        assertEquals(sha1.toString(), DeviceInfo.getInstance(app).getDeviceKey(true));
    }

    @Test
    public void installedAppsFollowTheSystemAndUserFlags() {
        // the launcher category as DeviceInfo passes it through the stand-in decoder
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory("032Fbdbi@f5bfcabc1f;cjbcbi bgVbiNbCcjbebd!bg:ddcabfbgcjcichcccdedfaeaeb");
        for (String pkg : new String[]{"org.system", "org.user"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            // Only org.system has FLAG_SYSTEM, and both packages get a launcher entry.
            pi.applicationInfo.flags = pkg.equals("org.system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(pi);
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        }
        DeviceInfo info = DeviceInfo.getInstance(app);
        // With the first argument true both apps are listed; with it false only the user app
        // remains.
        assertEquals(2, info.getInstalledApps(true, true, false).size());
        assertEquals(1, info.getInstalledApps(false, true, false).size());
        // Each entry is a map, and the package name is among its values.
        assertTrue(info.getInstalledApps(false, true, false).get(0).containsValue("org.user"));
    }
}
