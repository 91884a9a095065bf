package com.melvilia.mobhelper.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone numbers that have signed in on this device, newest first.
 */
public class HistoryStore {

    private static final String KEY_HISTORY = "mob_phone_history";

    /**
     * How the number being uploaded was obtained: 1 by one-tap verification, 2 afterwards.
     */
    public static int verifyMode = 1;

    /**
     * Null and empty numbers are ignored.
     */
    public static void save(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        List<String> history = getHistory(context);
        // Removing first keeps each number once, and a repeat moves to the front. The list is
        // never trimmed.
        history.remove(phone);
        history.add(0, phone);
        MobPrefs.put(context, KEY_HISTORY, new JSONArray(history).toString());
    }

    public static List<String> getHistory(Context context) {
        List<String> history = new ArrayList<>();
        try {
            String saved = MobPrefs.get(context, KEY_HISTORY);
            if (!TextUtils.isEmpty(saved)) {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    history.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            // A corrupt saved value yields the numbers read before the error, or an empty list.
            // The next save overwrites it.
            e.printStackTrace();
        }
        return history;
    }

    public static boolean hasHistory(Context context) {
        return !getHistory(context).isEmpty();
    }
}
