/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide instance so that
 * activities can store and read strings by key; all writes go through one shared editor and are
 * applied asynchronously.
 */
package com.pelratia.paopao;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareCenter {
    private static ShareCenter instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Not synchronized; the first Context passed picks the preferences object, and the contexts
     * passed on later calls are ignored.
     */
    public static ShareCenter getInstance(Context context) {
        if (instance == null) {
            instance = new ShareCenter(context);
        }
        return instance;
    }

    private ShareCenter(Context context) {
        sp = context.getSharedPreferences("bawangdalu", Context.MODE_PRIVATE);   // 获取配置文件，参数一为配置文件名字，参数二默认写为0即可
        editor = sp.edit();  // 获取编辑器
        editor.apply();  // 提交
    }
    public void putString(String key, String value) {
        editor.putString(key, value).apply();

    }

    // 获取String类型的值，默认为空字符串
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
