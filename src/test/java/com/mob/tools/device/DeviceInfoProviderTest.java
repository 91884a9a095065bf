package com.mob.tools.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    @Test
    public void looksUpPackagesAndSystemProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoProvider provider = new DeviceInfoProvider(app);
        // A known package returns its info; an unknown one throws NameNotFoundException rather
        // than returning null.
        assertEquals(app.getPackageName(), provider.getPackageInfo(app.getPackageName(), 0).packageName);
        try {
            provider.getPackageInfo("no.such.app", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // The entry registered for this VIEW intent is the only match, both for the list query and
        // for resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        List<ResolveInfo> found = provider.queryActivities(view, 0);
        assertEquals(1, found.size());
        assertEquals("org.browser", found.get(0).activityInfo.packageName);
        assertNotNull(provider.resolveActivity(view, 0));

        // the property reader's class and method names are hidden strings: the fallbacks come back
        assertEquals("", provider.getSystemProperty("ro.build.version.sdk"));
        // This variant gives null here, not the default that was passed in.
        assertNull(provider.getSystemPropertyWithDefault("ro.build.version.sdk", "x"));
    }
}
