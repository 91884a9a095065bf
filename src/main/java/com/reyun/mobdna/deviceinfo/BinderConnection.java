/*
 * Hands a service binder from the binding callback to a caller waiting on another thread.
 * onServiceConnected puts the binder into a one-slot queue, and takeBinder blocks until it can
 * take it; the connected flag lets only the first takeBinder call receive a binder.
 */
package com.reyun.mobdna.deviceinfo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class BinderConnection implements ServiceConnection
{
    public boolean connected = false;
    public LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public IBinder takeBinder()
    {
        try
        {
            // the binder can be taken only once
            if(!connected)
            {
                connected = true;
                // Blocks until onServiceConnected delivers a binder. An interruption is printed
                // and null is returned.
                return binderQueue.take();
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        try
        {
            binderQueue.put(iBinder);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
    }
}
