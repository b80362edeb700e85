/*
 * Wraps the default SharedPreferences for the statistics upload. One stored string holds the
 * parameters waiting to be sent, another holds an out value that is merged into them, and a long
 * records the time of the last successful send. Every write uses commit, so it reaches storage
 * before the method returns.
 */
package com.garvotor.insdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * 
 * @description：本地存储操作工具类；
 */

public final class PrefsStore {
    private static SharedPreferences prefs = null;

    /**
     * 清除本地已经上传完毕的日志统计量
     */
    public static void clearSavedOut(Context ctx) {
        // Putting null removes the key, so a later getOutParam returns null again.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor ed = sp.edit();
        ed.putString("state_param_save_out", null);
        ed.commit();
    }

    /**
     * 保存要SDK上传到服务器的日志统计量
     */
    public static void saveInParam(Context ctx, String param) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor ed = sp.edit();
        ed.putString("state_param_save_in", param);
        ed.commit();
    }

    /**
     * 读取需要上传到服务器的日志统计量
     */
    public static String getOutParam(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sp.getString("state_param_save_out", null);
    }

    /**
     * 读取保存的要上传到服务器的state参数
     */
    public static String getInParam(Context ctx) {
        // Caches the preferences taken from the first context passed in; later calls reuse them
        // whatever context they are given.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return prefs.getString("state_param_save_in", null);
    }

    public static void saveSendTime(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor editor = sp.edit();
        editor.putLong("send_time", System.currentTimeMillis());
        editor.commit();
    }

}
