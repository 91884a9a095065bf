/*
 * Static helpers for three kinds of storage: strings kept in private SharedPreferences, a value
 * read through a static get(key, "unknown") call on a class found by name, and one-line text files
 * in a public external storage directory. Each helper catches its own failures. Reads fall back to
 * "" or null, and writes either fail silently or print a stack trace.
 */
package com.reyun.mobdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageUtils {

    //获取配置数据
    static public  String getSharedPreference(Context context, String fileName, String key) {
        String value = "";
        try {
            SharedPreferences sd = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sd != null) {
                // A missing key and a failure both return "", so callers cannot tell them apart.
                value = sd.getString(key, "");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return value;
    }
    //通过反射调用指定类的 get(key, "unknown")
    static public String getReflectedValue(String key,String className){
        String value = null;
        // A null key returns null before any class lookup.
        if (key == null) {
            return null;
        }
        Class clazz;
        try {
            clazz = Class.forName(className);
            // The Class object is passed as the receiver, which a static method ignores. A missing
            // class, a missing or non-static get method, or a non-String result all end as null.
            value = (String)clazz.getMethod("get", new Class[]{String.class, String.class}).invoke(clazz, new Object[]{key, "unknown"});
        } catch (Exception e) {
        }
        return  value;
    }
    // 应用内存储配置数据
    static public  void putSharedPreference(Context context, String fileName, String key,String v) {
        try {
            SharedPreferences sd = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sd != null) {
                SharedPreferences.Editor editor = sd.edit();//获取编辑器
                editor.putString(key,v);
                // apply writes to disk asynchronously, so a failure to persist is never reported
                // to the caller.
                editor.apply();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }


    }

    //应用外部存储文件
    static public void writeExternalFile(String dir, String filename,String content) {
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(dir);
            boolean dirExists = true;
            if (!downloadDir.exists()) {
                // mkdir creates only the last directory level. If a parent is missing it returns
                // false and nothing is written, with no error raised.
                dirExists = downloadDir.mkdir();
            }
            if (dirExists) {
                File file = new File(downloadDir, filename);
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // Uses the platform default charset, which readExternalFile also uses to
                    // decode. An existing file is overwritten, not appended to.
                    outputStream.write(content.getBytes());
                } finally {
                    outputStream.close();
                }
            }


        } catch (Throwable t) {

        }
    }

    //读取外部存储
    static public String readExternalFile(String dir, String filename){
        String ret = "";
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {

            File downloadDir = Environment.getExternalStoragePublicDirectory(dir);
            if (downloadDir.exists()) {
                File file = new File(downloadDir, filename);
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                // Only the first line is returned. An empty file gives null from readLine. A
                // missing directory, a missing file or any exception leaves the result as "".
                ret = bufferedReader.readLine();
                // The finally block closes these streams again. A repeated close on these types
                // does nothing, so the finally block only matters when an exception skipped these
                // lines.
                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
            }

        } catch (Throwable t) {


        } finally {
            //关闭流
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStreamReader!=null){
                try {

                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(bufferedReader!=null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  ret;
    }
}
