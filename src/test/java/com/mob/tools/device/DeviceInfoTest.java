package com.mob.tools.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;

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
        ShadowBuild.setModel(" Pixel X ");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setVersionRelease("15");
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.versionName = "2.3";
        pi.setLongVersionCode(0x100000007L);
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
        assertNull(info.getContextFromReflection());
        assertFalse(info.isRooted());
        assertNull(info.getImei());
        assertFalse(info.isSpecialAppInstalled());
    }
}
