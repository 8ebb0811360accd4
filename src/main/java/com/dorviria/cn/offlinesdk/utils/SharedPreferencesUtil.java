/*
 * Keeps the login id in a private preferences file. getLoginId returns null until putLoginId has
 * stored an id; apply writes in the background, but reads through the same preferences see the new
 * value at once.
 */
package com.dorviria.cn.offlinesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's local preferences file.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "rtg_sdk_prefs";
    private static final String LOGIN_ID_KEY = "login_id";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLoginId(Context context) {
        return getPreferences(context).getString(LOGIN_ID_KEY, null);
    }

    public static void putLoginId(Context context, String loginId) {
        getPreferences(context).edit().putString(LOGIN_ID_KEY, loginId).apply();
    }
}
