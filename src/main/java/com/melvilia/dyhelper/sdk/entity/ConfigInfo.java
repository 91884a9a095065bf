package com.melvilia.dyhelper.sdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 助手配置
 */
public class ConfigInfo {

    /** 配置是否已请求过 */
    public boolean isAlreadyRequest;
    /** 1 显示悬浮球 */
    public int gameLittleHelper;
    /** 定时领奖间隔（秒），0 不定时 */
    public long scanInterval;
    /** 定时领奖每日次数 */
    public int scanNums;
    /** 被动领奖每日次数：-1 关闭，0 不限 */
    public int passiveNums;
    /** 被动领奖间隔（秒） */
    public long passiveInterval;
    /** 规则 key 对应的游戏数据类型 */
    public Map<String, String> ruleTypesMap = new HashMap<>();
    /** 货币单位 */
    public String currencyUnit = "";
}
