package com.melvilia.dyhelper.sdk.download;

import android.content.Context;
import android.text.TextUtils;

import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 游戏下载与安装
 */
public class DownloadManager {

    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** 下载完成的安装包位置，按包名（无包名时按地址）命名 */
    private File getApkFile(Context context, DownloadInfo info) {
        // An empty package name falls back to the URL's hash. String.valueOf turns a null URL into
        // "null", and abs keeps the minus sign out of the name.
        String name = TextUtils.isEmpty(info.getPackageName())
                ? String.valueOf(Math.abs(String.valueOf(info.getDownloadUrl()).hashCode())) : info.getPackageName();
        // The path is joined without a separator, so PathUtils must return one ending in a
        // separator.
        return new File(PathUtils.getDownloadFilePath(context) + name + ".apk");
    }

    public void download(final Context context, final DownloadInfo info, final OnDownloadCallback callback) {
        RequestParams params = new RequestParams(info.getDownloadUrl());
        // Saved at the same path installApk checks. Both must go through getApkFile.
        params.setSaveFilePath(getApkFile(context, info).getAbsolutePath());
        // No auto rename keeps the file at exactly that path. Auto resume continues a partial file
        // already there.
        params.setAutoRename(false);
        params.setAutoResume(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            private long startTime;

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                startTime = System.currentTimeMillis();
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Average bytes per second since the start: 2,000,000 bytes after 4000 ms gives
                // 500,000.
                long elapsed = System.currentTimeMillis() - startTime;
                long speed = elapsed > 0 ? current * 1000 / elapsed : 0;
                // An unknown total (0 or less) reports 0. 30 of 120 bytes gives 25.
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                callback.onProgress(progress, speed, current, total);
            }

            @Override
            public void onSuccess(File result) {
                // The caller is told first, then the system installer is started.
                callback.onSuccess(result);
                installApk(context, info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message may be null. It is then sent as the text "null".
                callback.onFailure("download", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void launchApp(Context context, String packageName) {
        CommonUtils.launchApp(context, packageName);
    }

    /** 已下载过安装包时交给系统安装器，返回 true */
    public boolean installApk(Context context, DownloadInfo info) {
        File file = getApkFile(context, info);
        // A missing or zero-length file means there is nothing to install.
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        return CommonUtils.installApk(context, file.getAbsolutePath());
    }
}
