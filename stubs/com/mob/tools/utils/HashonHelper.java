/*
 * Stand-in for MobTech's com.mob.tools.utils.HashonHelper (not served by any registry): turns a JSON object into a
 * HashMap, nested objects into HashMaps and arrays into ArrayLists.
 */
package com.mob.tools.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HashonHelper {

    public static HashMap<String, Object> fromJson(String json) throws Exception {
        return toMap(new JSONObject(json));
    }

    private static HashMap<String, Object> toMap(JSONObject obj) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toValue(obj.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
