/*
 * Sends every message to the Android log under the tag RTGSDK, at info, debug or error level.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogHelper {

    private static final String TAG = "RTGSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
