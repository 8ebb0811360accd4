/*
 * Plain stand-in for the OPPO mobile-ad SDK's manager (com.oppo.mobad.api.MobAdManager): it
 * writes init (with its ad app id) and exit to the log under the tag "OppoMobAd".
 */
package com.oppo.mobad.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class MobAdManager {

    public static final String TAG = "OppoMobAd";

    private static final MobAdManager instance = new MobAdManager();

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitParams params) {
        if (TextUtils.isEmpty(appId) || context == null || params == null) {
            Log.e(TAG, "init failed: empty app id, no context or no params");
            return;
        }
        Log.i(TAG, "init appId=" + appId + " debug=" + params.debug);
    }

    public void exit(Context context) {
        Log.i(TAG, "exit");
    }
}
