package com.reyun.mobdna.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.reyun.mobdna.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Robolectric provides the Application, and ShadowBuild lets this test change Build.MANUFACTURER.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifierTaskTest {

    @Test
    public void storageRoundTripsAndNonVendorDeviceStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The round trip comes first, so the empty reads below mean nothing was written rather
        // than that storage fails here.
        StorageUtils.putSharedPreference(app, "prefs", "key", "v1");
        assertEquals("v1", StorageUtils.getSharedPreference(app, "prefs", "key"));
        StorageUtils.writeExternalFile("dna", "id.txt", "abc123");
        assertEquals("abc123", StorageUtils.readExternalFile("dna", "id.txt"));

        // With this manufacturer the task is expected to store nothing, so both reads below give
        // the empty string.
        ShadowBuild.setManufacturer("Acme");
        new IdentifierTask(new DeviceInfoCollector(app)).run();
        String prefsName = app.getPackageName() + DeviceInfoCollector.decodeString(Constants.prefsNameSuffix);
        assertEquals("", StorageUtils.getSharedPreference(app, prefsName,
                DeviceInfoCollector.decodeString(Constants.prefsKey)));
        assertEquals("", StorageUtils.readExternalFile(DeviceInfoCollector.decodeString(Constants.externalDirKey),
                DeviceInfoCollector.decodeString(Constants.externalFileKey)));
    }
}
