/*
 * Fetches one string identifier and leaves it in identifierValue for the caller to read, either by
 * a content provider query or by binding a service and sending one binder transaction. The service
 * can be reached by explicit class or by action within a package. Both bind methods share the
 * client's one BinderConnection, and only the first takeBinder call on it yields a binder, so only
 * the first bind that reaches that call can transact. Errors are printed and swallowed: a failed
 * transaction stores null, while an exception before the assignment keeps the earlier value.
 */
package com.reyun.mobdna.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

public class IdentifierClient {

    /**
     * Starts as the empty string and is overwritten by each fetch that gets past its setup.
     * IdentifierTask tests it with TextUtils.isEmpty, so null and empty both mean no identifier.
     */
    public String identifierValue = "";
    public Context context;
    public BinderConnection connection;

    public IdentifierClient(Context context) {
        this.context = context;
        connection = new BinderConnection();
    }

    /**
     * The first argument is parsed as a content URI. A non-empty selectionArg becomes the single
     * selection argument.
     */
    public final void queryIdentifier(String uriString, String selectionArg) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(uriString);
            boolean flag = !TextUtils.isEmpty(selectionArg);
            String result = null;
            cursor =
                    context.getContentResolver().query(uri, null, null, flag ? new String[]{selectionArg} : null, null);
            if (cursor != null && !cursor.isClosed()) {
                // The moveToFirst result is not checked. On an empty cursor getString throws, the
                // catch prints it, and identifierValue keeps its earlier value.
                cursor.moveToFirst();
                // A missing value column gives -1, so result stays null and null is stored.
                int clmIndex = cursor.getColumnIndex("value");
                if (clmIndex >= 0) {
                    result = cursor.getString(clmIndex);
                }
            }
            identifierValue = result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void bindAndTransact(String pkgName, String serviceName, String interfaceDescriptor,
                                      int transactCode) {
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgName, serviceName);
            // BIND_AUTO_CREATE starts the service if needed. When bindService returns false,
            // nothing is unbound and identifierValue is untouched.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                IBinder binder = connection.takeBinder();
                if (binder != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result = null;
                    // Without a descriptor, or with a negative code, no transaction is sent and
                    // null is stored.
                    if (null != interfaceDescriptor && 0 <= transactCode) {
                        try {
                            data.writeInterfaceToken(interfaceDescriptor);
                            binder.transact(transactCode, data, reply, 0);
                            // readException rethrows any exception the service wrote into the
                            // reply, so result stays null in that case.
                            reply.readException();
                            result = reply.readString();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    // The parcels are recycled whether or not the transaction succeeded, because
                    // the inner catch swallows its errors.
                    data.recycle();
                    reply.recycle();
                    identifierValue = result;
                }
                context.unbindService(connection);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The first argument is the intent action and the second is the target package.
     */
    public final void bindPackageAndTransact(String action, String packageName, String interfaceDescriptor,
                                             int transactCode) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                IBinder binder = connection.takeBinder();
                if (binder != null) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result = null;
                    if (null != interfaceDescriptor && 0 <= transactCode) {
                        try {
                            data.writeInterfaceToken(interfaceDescriptor);
                            binder.transact(transactCode, data, reply, 0);
                            reply.readException();
                            result = reply.readString();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    data.recycle();
                    reply.recycle();
                    identifierValue = result;
                }
                // Runs only when binding succeeded, even if no binder arrived. stopService does not
                // end the binding, so the connection is unbound as well.
                context.stopService(intent);
                context.unbindService(connection);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
