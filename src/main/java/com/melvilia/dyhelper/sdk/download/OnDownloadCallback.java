package com.melvilia.dyhelper.sdk.download;

import java.io.File;

/**
 * 下载回调，在主线程回调
 */
public abstract class OnDownloadCallback {

    /**
     * Optional hooks do nothing by default. Only onProgress and onFailure must be implemented.
     */
    public void onStarted() {
    }

    /**
     * @param progressDecimal 进度 0-100
     * @param speed           速度（字节/秒）
     */
    public abstract void onProgress(int progressDecimal, long speed, long currentLength, long totalLength);

    public void onSuccess(File file) {
    }

    /**
     * DownloadManager reports its failures with the tag "download".
     */
    public abstract void onFailure(String tag, String message);
}
