/*
 * Holds app-wide settings in one lazily created instance; here that is a customer-service number
 * string. The setter stores the raw string, and the getter splits it on "#" and returns one entry
 * picked at random. If nothing was set, it returns a fixed default.
 */
package com.melvilia.gamesdk.c.utils;

import android.text.TextUtils;

import java.util.Random;

public class GlobalConfigManager {

    private static GlobalConfigManager instance;

    private String qqKefuNum;

    private GlobalConfigManager() {
    }

    public static GlobalConfigManager getInstance() {
        // Created on first use with no locking, so the first call decides the instance.
        if (instance == null) {
            instance = new GlobalConfigManager();
        }
        return instance;
    }

    /**
     * Picks at random between numbers joined by "#": "111#222" returns "111" or "222" with equal
     * chance. A string made only of "#" splits to an empty array and is returned as it is.
     */
    public String getQqKefuNum() {
        try {
            if (!TextUtils.isEmpty(qqKefuNum)) {
                String[] fullQQnum = this.qqKefuNum.split("#");
                if (fullQQnum.length > 0) {
                    Random random = new Random();
                    int index = random.nextInt(fullQQnum.length);
                    return fullQQnum[index];
                } else {
                    return qqKefuNum;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the value is empty or splitting threw; an unset value falls back to the
        // built-in default.
        return TextUtils.isEmpty(qqKefuNum) ? "1000000000" : qqKefuNum;
    }

    public void setQqKefuNum(String qqKefuNum) {
        this.qqKefuNum = qqKefuNum;
    }
}
