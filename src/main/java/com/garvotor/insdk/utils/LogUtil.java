/*
 * Writes one log line with an empty message under the tag insdk, at debug, info or error level;
 * only the level and the time are recorded.
 */
package com.garvotor.insdk.utils;

import android.util.Log;

/**
 * 
 * @description：SDK日志工具类，每次调用写一行日志；
 */
public final class LogUtil {

    private static final String TAG = "insdk";

    public static void debug() {
        Log.d(TAG, "");
    }

    public static void info() {
        Log.i(TAG, "");
    }

    public static void error() {
        Log.e(TAG, "");
    }
}
