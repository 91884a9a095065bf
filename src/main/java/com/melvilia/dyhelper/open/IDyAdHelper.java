package com.melvilia.dyhelper.open;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * 奖励助手对外接口
 */
public interface IDyAdHelper {

    void init(Application application);

    void setGameUserId(String s);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    /** 角色信息变化，按配置的规则判断是否领奖 */
    void uploadRoleInfo(DyAdRoleInfo roleInfo);

    void uploadRoleInfo(String jsonStr);

    /** 被动领奖，受每日次数与时间间隔限制 */
    void updateInfo();

    void updateInfo(Map<String, Double> dataMap);

    /** 为当前页面领奖，不弹窗 */
    void getAward();
}
