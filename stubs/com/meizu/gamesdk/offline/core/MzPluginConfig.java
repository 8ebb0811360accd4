/*
 * Plain stand-in for the Meizu offline game SDK's application hooks (MzPluginConfig): writes each
 * hook to the log under the tag "MzGameSDK".
 */
package com.meizu.gamesdk.offline.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class MzPluginConfig {

    public static void attachBaseContext(Application application) {
        Log.i(MzGameCenterPlatform.TAG, "plugin attachBaseContext " + application.getPackageName());
    }

    public static void onCreate() {
        Log.i(MzGameCenterPlatform.TAG, "plugin onCreate");
    }

    public static void onLowMemory() {
        Log.i(MzGameCenterPlatform.TAG, "plugin onLowMemory");
    }

    public static void onTrimMemory(int level) {
        Log.i(MzGameCenterPlatform.TAG, "plugin onTrimMemory " + level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.i(MzGameCenterPlatform.TAG, "plugin onConfigurationChanged orientation " + newConfig.orientation);
    }
}
