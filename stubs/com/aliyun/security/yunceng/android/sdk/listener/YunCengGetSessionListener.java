/*
 * Stand-in for Aliyun's YunCeng risk SDK (not served by any registry, and it needs a real device): the listener that
 * receives a device session token.
 */
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengGetSessionListener {
    void OnGetSessionFinished(String deviceToken);
}
