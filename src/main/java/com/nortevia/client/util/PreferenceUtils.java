/*
 * Stores strings and ordered string lists in private SharedPreferences files, naming the file on
 * each call. A list is kept as one key per item, named prefix plus index, written by
 * saveStringList and read back in order by getStringList. Writes use apply, so they take effect in
 * memory at once and reach disk later.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 按文件名保存、读取SharedPreferences中的字符串和字符串列表
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串：key 写入名为 fileName 的文件
     */
    public static void saveString(Context context, String key, String fileName, String value) {
        // This method takes key before fileName, while getString takes fileName before key.
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * 读取字符串，没有时返回空字符串
     */
    public static String getString(Context context, String fileName, String key) {
        // A missing key reads as an empty string, so an absent key and a stored empty value look
        // the same.
        return getPreferences(context, fileName).getString(key, "");
    }

    /**
     * 保存字符串列表：每项以 prefix + 序号 为键，先清掉该前缀下原有的各项
     */
    public static void saveStringList(Context context, String fileName, List<String> list, String prefix) {
        SharedPreferences preferences = getPreferences(context, fileName);
        SharedPreferences.Editor editor = preferences.edit();
        // Every key starting with the prefix is removed first, so a shorter list leaves no stale
        // items. Saving [a, b] over [x, y, z] with prefix key_ removes key_0 to key_2 and then
        // writes key_0=a and key_1=b.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // A null list only clears the keys under the prefix.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                editor.putString(prefix + i, list.get(i));
            }
        }
        editor.apply();
    }

    /**
     * 读取字符串列表，按序号读到第一个缺失的键为止
     */
    public static List<String> getStringList(Context context, String fileName, String prefix) {
        SharedPreferences preferences = getPreferences(context, fileName);
        List<String> list = new ArrayList<>();
        // Reading stops at the first missing index. With key_0 and key_2 but no key_1, only one
        // item is returned, and an absent list gives an empty list.
        for (int i = 0; preferences.contains(prefix + i); i++) {
            list.add(preferences.getString(prefix + i, ""));
        }
        return list;
    }
}
