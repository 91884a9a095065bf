/*
 * Works out and creates the directories the SDK stores files in. The database path is computed
 * once by initPathConfig and then cached. getSdkDatabasePath computes it on demand and makes sure
 * it exists. The public path sits under shared external storage, and the download path under the
 * app's own files folder.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 路径工具
 */
public class PathUtils {

    /** 数据库存储路径 */
    private static String SDK_DATABASE_PATH;
    /** 公共文件存储路径 */
    private static String SDK_PUBLIC_FILE_PATH;
    /** The file the game's current download goes to */
    public static String SYSTEM_DOWNLOAD_FILEPATH;

    public static void initPathConfig(Context context) {
        // From Android 10 the database goes under the app's external "Download" files folder; if
        // that lookup throws, for example because it returned null, it goes under internal files.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){ // android 10适配
            try {
                SDK_DATABASE_PATH = context.getExternalFilesDir("Download").getAbsolutePath() + "/";
            }catch (Exception e){
                e.printStackTrace();
                SDK_DATABASE_PATH =context.getFilesDir().getAbsolutePath()+ "/";
            }
        } else {
            if(isCanUseSdCard()){ // 优先放sd卡
                // Below Android 10 a mounted card wins, with a folder at the storage root;
                // otherwise the database goes under the app's data directory.
                SDK_DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.melvilia.gamesdk/db/";
            }else{
                SDK_DATABASE_PATH = context.getApplicationInfo().dataDir+"/db/";
            }
        }
        // Ends by creating the chosen folder; each branch above sets a non-empty path, so the
        // nested getSdkDatabasePath call does not loop back here.
        initPath(context);
    }

    private static void initPath(Context c) {
        getSdkDatabasePath(c);
    }

    public static String getSdkDatabasePath(Context context) {
        // Computes the path on first use, so callers need not run initPathConfig first.
        if(TextUtils.isEmpty(SDK_DATABASE_PATH)){
            initPathConfig(context);
        }
        mkDirs(SDK_DATABASE_PATH);
        return SDK_DATABASE_PATH;
    }

    public static String getPublicFilePath(Context context) {
        try {
            if(TextUtils.isEmpty(SDK_PUBLIC_FILE_PATH)){
                // Computed once; if this throws, the field stays unset and null is returned.
                SDK_PUBLIC_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.melvilia.gamesdk/";
            }
            PathUtils.mkDirs(SDK_PUBLIC_FILE_PATH);
        }catch (Exception e){
            e.printStackTrace();
        }
        return SDK_PUBLIC_FILE_PATH;
    }

    /**
     * The app's own download folder, which DownloadManager may write to, ending in a separator.
     */
    public static String getDownloadFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Falls back to internal storage when external storage is not available, so the method
            // never returns a null folder.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        mkDirs(dir.getAbsolutePath());
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 生成文件夹
     *
     * @param strDir 路径
     */
    public static void mkDirs(String strDir) {
        try {
            File f;
            f = new File(strDir);
            if (!f.exists()) {
                // The mkdirs result is ignored, so callers may still get a path whose folder could
                // not be created.
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断手机的sd卡是否可用
     *
     * @return 返回判断结果
     */
    public static boolean isCanUseSdCard() {
        boolean isMounted = false;
        try {
            isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isMounted;
    }

}
