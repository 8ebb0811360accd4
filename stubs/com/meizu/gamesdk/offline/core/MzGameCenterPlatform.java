/*
 * Plain stand-in for the Meizu offline game SDK's platform entry (MzGameCenterPlatform): checks
 * its input and writes each call to the log under the tag "MzGameSDK".
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class MzGameCenterPlatform {

    static final String TAG = "MzGameSDK";
    private static boolean initialized;

    public static void init(Context context, String appId, String appKey) {
        initialized = context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (initialized) {
            Log.i(TAG, "init " + appId + " " + appKey);
        } else {
            Log.e(TAG, "init failed: empty context, app id or app key");
        }
    }

    public static void onActivityCreate(Activity activity) {
        Log.i(TAG, initialized ? "onActivityCreate " + activity.getClass().getSimpleName()
                : "onActivityCreate failed: not initialized");
    }
}
