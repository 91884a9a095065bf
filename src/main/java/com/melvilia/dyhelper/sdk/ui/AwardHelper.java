package com.melvilia.dyhelper.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.SPManager;

/**
 * 定时领奖：每隔 interval 秒领一次，每天最多 nums 次
 */
public class AwardHelper {

    private static AwardHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public static AwardHelper getInstance() {
        if (instance == null) {
            instance = new AwardHelper();
        }
        return instance;
    }

    public void startSchedule(final Context context, final long interval, final int nums) {
        // Calling again replaces the previous schedule, so at most one task is pending.
        if (task != null) {
            handler.removeCallbacks(task);
        }
        task = new Runnable() {
            @Override
            public void run() {
                // The key carries today's date, so the count starts again each day.
                String key = "scan_" + FormatUtils.getTodayDate();
                int count = SPManager.getValueInt(context, key, 0);
                if (count < nums) {
                    SPManager.putValueInt(context, key, count + 1);
                    OpenHelper.getInstance().getAward();
                } else {
                    LogUtils.i("scan 今日次数已用完");
                }
                // Reposted even when today's quota is used up, so claims resume on the next day.
                handler.postDelayed(this, interval * 1000);
            }
        };
        // The first claim comes after one full interval, not at once. interval is in seconds.
        handler.postDelayed(task, interval * 1000);
    }
}
