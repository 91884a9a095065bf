/*
 * Looks up one device identifier through a retrieval channel chosen by the upper-cased
 * Build.MANUFACTURER, then persists any non-empty result. run compares the manufacturer with
 * decoded constants in a fixed order and runs only the first matching branch. Each branch fills
 * the shared IdentifierClient's identifierValue, either through that client's query and bind
 * helpers or through private methods here. Those methods bind with an explicit component, a
 * signature or an intent extra, call a content provider, or invoke a class by reflection. With no
 * match or a failed lookup the value stays empty and nothing is written.
 */
package com.reyun.mobdna.deviceinfo;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.reyun.mobdna.StorageUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class IdentifierTask implements Runnable {
    public final DeviceInfoCollector collector;

    public IdentifierTask(DeviceInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        // A fresh client per run brings a new BinderConnection, whose binder can be taken only
        // once.
        IdentifierClient identifierClient = new IdentifierClient(collector.context);
        // Locale.ROOT keeps the upper-casing independent of the device locale, so comparisons with
        // the decoded names do not vary by language.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // each manufacturer exposes the identifier through a different channel
        if (DeviceInfoCollector.decodeString(Constants.brandA).equals(manufacturer)) {
            bindWithComponent(identifierClient);
        } else if (DeviceInfoCollector.decodeString(Constants.brandB).equals(manufacturer)) {
            DeviceInfoCollector.decodeString(Constants.bindArgsA[0]);
            identifierClient.bindPackageAndTransact(DeviceInfoCollector.decodeString(Constants.bindArgsA[1]),
                    DeviceInfoCollector.decodeString(Constants.bindArgsA[0]),
                    DeviceInfoCollector.decodeString(Constants.bindArgsA[2]), 1);
        } else if (DeviceInfoCollector.decodeString(Constants.brandC).equals(manufacturer)
                || DeviceInfoCollector.decodeString(Constants.brandD).equals(manufacturer)) {
            String pkgName = DeviceInfoCollector.decodeString(Constants.bindArgsC[0]);
            String serviceName = DeviceInfoCollector.decodeString(Constants.bindArgsC[1]);
            String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.bindArgsC[2]);
            identifierClient.bindAndTransact(pkgName, serviceName, interfaceDescriptor, 1);
        } else if (DeviceInfoCollector.decodeString(Constants.brandE).equals(manufacturer)) {
            DeviceInfoCollector.decodeString(Constants.queryArgs[0]);
            identifierClient.queryIdentifier(DeviceInfoCollector.decodeString(Constants.queryArgs[1]),
                    DeviceInfoCollector.decodeString(Constants.queryArgs[2]));
        } else if (DeviceInfoCollector.decodeString(Constants.brandF).equals(manufacturer)) {
            callProvider(identifierClient);
        } else if (DeviceInfoCollector.decodeString(Constants.brandG).equals(manufacturer)
                || DeviceInfoCollector.decodeString(Constants.brandH).equals(manufacturer)
                || DeviceInfoCollector.decodeString(Constants.brandI).equals(manufacturer)) {
            bindWithSignature(identifierClient);
        } else if (DeviceInfoCollector.decodeString(Constants.brandJ).equals(manufacturer)) {
            String pkgName = DeviceInfoCollector.decodeString(Constants.bindArgsB[0]);
            String serviceName = DeviceInfoCollector.decodeString(Constants.bindArgsB[1]);
            String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.bindArgsB[2]);
            identifierClient.bindAndTransact(pkgName, serviceName, interfaceDescriptor, 1);
        } else if (DeviceInfoCollector.decodeString(Constants.brandK).equals(manufacturer)) {
            // An empty selection argument makes queryIdentifier pass no selection arguments at
            // all.
            identifierClient.queryIdentifier(DeviceInfoCollector.decodeString(Constants.serviceBindArgs[0]), "");
        } else if (DeviceInfoCollector.decodeString(Constants.brandL).equals(manufacturer)
                || DeviceInfoCollector.decodeString(Constants.brandM).equals(manufacturer)) {
            invokeReflected(identifierClient);
        } else if (DeviceInfoCollector.decodeString(Constants.brandN).equals(manufacturer)
                || DeviceInfoCollector.decodeString(Constants.brandO).equals(manufacturer)
                || matchesProperties()) {
            // Also reached when no earlier name matched and matchesProperties returns true. That
            // check runs only after the two names in this condition have failed to match.
            bindWithExtra(identifierClient);
        } else if (DeviceInfoCollector.decodeString(Constants.brandP).equals(manufacturer)) {
            String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.packageBindArgs[3]);
            DeviceInfoCollector.decodeString(Constants.packageBindArgs[0]);
            identifierClient.bindPackageAndTransact(DeviceInfoCollector.decodeString(Constants.packageBindArgs[1]),
                    DeviceInfoCollector.decodeString(Constants.packageBindArgs[2]),
                    interfaceDescriptor, 1);
        }

        // isEmpty covers both the initial empty string and a null stored by a failed transaction.
        if (!TextUtils.isEmpty(identifierClient.identifierValue)) {
            // keep the identifier both in external storage and in the app's shared preferences
            StorageUtils.writeExternalFile(DeviceInfoCollector.decodeString(Constants.externalDirKey),
                    DeviceInfoCollector.decodeString(Constants.externalFileKey), identifierClient.identifierValue);
            // The preferences file name is the app's package name followed by a decoded suffix.
            StorageUtils.putSharedPreference(identifierClient.context,
                    identifierClient.context.getPackageName() + DeviceInfoCollector.decodeString(Constants.prefsNameSuffix),
                    DeviceInfoCollector.decodeString(Constants.prefsKey), identifierClient.identifierValue);
        }
    }

    /**
     * Binds with both an action and an explicit component, then sends transaction code 3 carrying
     * only the interface token and reads one string from the reply. It follows the same bind,
     * take, transact, recycle and unbind order as IdentifierClient.bindAndTransact.
     */
    private void bindWithComponent(IdentifierClient identifierClient) {
        DeviceInfoCollector.decodeString(Constants.directBindArgs[0]);
        String action = DeviceInfoCollector.decodeString(Constants.directBindArgs[1]);
        String pkgName = DeviceInfoCollector.decodeString(Constants.directBindArgs[2]);
        String className = DeviceInfoCollector.decodeString(Constants.directBindArgs[3]);
        String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.directBindArgs[4]);
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setComponent(new ComponentName(pkgName, className));
            if (identifierClient.context.bindService(intent, identifierClient.connection, Context.BIND_AUTO_CREATE)) {
                IBinder binder = identifierClient.connection.takeBinder();
                if (binder != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result = null;
                    // A null descriptor skips the transaction and stores null.
                    if (interfaceDescriptor != null) {
                        try {
                            data.writeInterfaceToken(interfaceDescriptor);
                            binder.transact(3, data, reply, 0);
                            reply.readException();
                            result = reply.readString();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    data.recycle();
                    reply.recycle();
                    identifierClient.identifierValue = result;
                }
                // Unbinding happens only after bindService returned true, even if no binder
                // arrived.
                identifierClient.context.unbindService(identifierClient.connection);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Binds by action and explicit component, then sends transaction code 1 carrying the app's
     * package name, the lowercase hex SHA-1 of its first signing certificate and a decoded extra
     * string, in that order.
     */
    private void bindWithSignature(IdentifierClient identifierClient) {
        // get app signature
        String signature = "";
        Context context = identifierClient.context;
        String packageName = context.getPackageName();
        Signature[] signatureList;
        try {
            // If the package lookup throws, signatureList is set to null and the signature stays
            // empty.
            signatureList = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            e.printStackTrace();
            signatureList = null;
        }

        // Only the first certificate is hashed. With none, the empty signature string is still
        // sent.
        if (signatureList != null && signatureList.length > 0) {
            byte[] signs = signatureList[0].toByteArray();
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                if (md != null) {
                    byte[] digestSigns = md.digest(signs);
                    StringBuilder hexString = new StringBuilder();
                    for (byte b : digestSigns) {
                        // & binds before |, so each byte becomes a value from 0x100 to 0x1FF, and
                        // taking characters 1 to 3 keeps two hex digits with any leading zero.
                        // Byte 0x0A gives 0x10A, then "10a", then "0a"; byte -1 gives 0x1FF, then
                        // "ff". The 20-byte digest yields 40 characters.
                        hexString.append(Integer.toHexString(0xFF & b | 0x100).substring(1, 3));
                    }
                    signature = hexString.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DeviceInfoCollector.decodeString(Constants.signatureBindArgs[0]);
        String action = DeviceInfoCollector.decodeString(Constants.signatureBindArgs[1]);
        String pkgName = DeviceInfoCollector.decodeString(Constants.signatureBindArgs[0]);
        String className = DeviceInfoCollector.decodeString(Constants.signatureBindArgs[2]);
        String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.signatureBindArgs[3]);
        String extra = DeviceInfoCollector.decodeString(Constants.signatureBindArgs[4]);
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setComponent(new ComponentName(pkgName, className));
            if (identifierClient.context.bindService(intent, identifierClient.connection, Context.BIND_AUTO_CREATE)) {
                IBinder binder = identifierClient.connection.takeBinder();
                if (binder != null) {
                    String appName = identifierClient.context.getPackageName();
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result = null;
                    // Errors in this transaction are dropped without printing, so a failed call
                    // stores null.
                    try {
                        data.writeInterfaceToken(interfaceDescriptor);
                        data.writeString(appName);
                        data.writeString(signature);
                        data.writeString(extra);
                        binder.transact(1, data, reply, 0);
                        reply.readException();
                        result = reply.readString();
                    } catch (Throwable ignored) {
                    }
                    data.recycle();
                    reply.recycle();
                    identifierClient.identifierValue = result;
                }
                identifierClient.context.unbindService(identifierClient.connection);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Calls a provider method by URI and takes the identifier from the returned Bundle under a
     * decoded key, but only when the bundle's code entry is 0.
     */
    private void callProvider(IdentifierClient identifierClient) {
        String authority = DeviceInfoCollector.decodeString(Constants.providerArgs[0]);
        String putMethod = DeviceInfoCollector.decodeString(Constants.providerArgs[1]);
        String resultKey = DeviceInfoCollector.decodeString(Constants.providerArgs[2]);
        Uri uri = Uri.parse(authority);
        Context context = identifierClient.context;
        try {
            Bundle bundle;
            // Up to API 17 the resolver's call(Uri, ...) is used directly. Newer versions acquire
            // a ContentProviderClient and call through it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                bundle = context.getContentResolver().call(uri, putMethod, null, null);
            } else {
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                try {
                    bundle = client.call(putMethod, null, null);
                } finally {
                    // ContentProviderClient.close exists from API 24, so earlier versions use
                    // release. The finally releases the client even when call throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            }
            // A missing code entry reads as -1 and counts as failure. A null client or a null
            // bundle throws, and the catch leaves identifierValue unchanged.
            if (bundle.getInt("code", -1) == 0) {
                identifierClient.identifierValue = bundle.getString(resultKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the first looked-up value equals vCode, ignoring case. Otherwise it
     * returns true only when the second value is non-empty and differs from xCode, ignoring case.
     * Both lookups use the same key vKey. For example, an empty first value and a second value
     * equal to xCode give false.
     */
    private boolean matchesProperties() {
        String vName = DeviceInfoCollector.decodeString(Constants.propertyArgs[0]);
        String vCode = DeviceInfoCollector.decodeString(Constants.propertyArgs[1]);
        String xName = DeviceInfoCollector.decodeString(Constants.propertyArgs[2]);
        String xCode = DeviceInfoCollector.decodeString(Constants.propertyArgs[3]);
        String vKey = DeviceInfoCollector.decodeString(Constants.propertyArgs[4]);
        String tmp = StorageUtils.getReflectedValue(vName, vKey);
        if (!TextUtils.isEmpty(tmp) && tmp.equalsIgnoreCase(vCode)) {
            return true;
        }
        tmp = StorageUtils.getReflectedValue(xName, vKey);
        return !TextUtils.isEmpty(tmp) && !tmp.equalsIgnoreCase(xCode);
    }

    /**
     * Binds to an explicit class with an action and puts the app's package name into the intent
     * under a decoded extra key. It then sends transaction code 3 with only the interface token
     * and reads one string back.
     */
    private void bindWithExtra(IdentifierClient identifierClient) {
        String pkgName = DeviceInfoCollector.decodeString(Constants.componentBindArgs[0]);
        String className = DeviceInfoCollector.decodeString(Constants.componentBindArgs[1]);
        String action = DeviceInfoCollector.decodeString(Constants.componentBindArgs[2]);
        String key = DeviceInfoCollector.decodeString(Constants.componentBindArgs[3]);
        String appName = identifierClient.context.getPackageName();
        String interfaceDescriptor = DeviceInfoCollector.decodeString(Constants.componentBindArgs[4]);
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgName, className);
            intent.setAction(action);
            intent.putExtra(key, appName);
            if (identifierClient.context.bindService(intent, identifierClient.connection, Context.BIND_AUTO_CREATE)) {
                IBinder binder = identifierClient.connection.takeBinder();
                if (binder != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result = null;
                    if (interfaceDescriptor != null) {
                        try {
                            data.writeInterfaceToken(interfaceDescriptor);
                            binder.transact(3, data, reply, 0);
                            reply.readException();
                            result = reply.readString();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    data.recycle();
                    reply.recycle();
                    identifierClient.identifierValue = result;
                }
                identifierClient.context.unbindService(identifierClient.connection);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Loads a class by its decoded name, creates an instance with its public no-argument
     * constructor, and calls its public method that takes a Context, casting the return value to
     * String.
     */
    private void invokeReflected(IdentifierClient identifierClient) {
        String className = DeviceInfoCollector.decodeString(Constants.reflectArgs[0]);
        String methodName = DeviceInfoCollector.decodeString(Constants.reflectArgs[1]);
        Context context = identifierClient.context;
        try {
            Class<?> clazz = Class.forName(className);
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod(methodName, Context.class);
            if (instance != null && method != null) {
                // A null return stores null, and a non-String return throws ClassCastException.
                // That exception, and any loading or invocation error, is printed and leaves
                // identifierValue unchanged.
                identifierClient.identifierValue = (String) method.invoke(instance, context);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
