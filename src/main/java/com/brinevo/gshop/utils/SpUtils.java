/*
 * Stores and reads simple values in one private SharedPreferences file, choosing the typed setter
 * or getter from the runtime type of the value or the default. Writes go through apply, so later
 * get calls see them at once while the disk write happens in the background.
 */
package com.brinevo.gshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferences 工具类
 */
public class SpUtils {

    private static final String FILE_NAME = "gshop_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型存储(String、Integer、Boolean、Float、Long，其他类型按 toString 存)
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Types not listed, such as Double, fall to the last branch and are stored as their
        // toString text, so reading them back needs a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // putString with null removes the key, so put(ctx, key, null) acts like remove.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，返回值类型与默认值类型一致
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // The default's type decides which getter runs, and a key saved under another type makes
        // that getter throw ClassCastException; a String or null default reads via getString, e.g.
        // get(ctx, "userId", "") returns "" when nothing is stored.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }

    /**
     * 删除某个key
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
