/*
 * Plain stand-in for the vivo ad SDK's manager (com.vivo.mobilead.manager.VivoAdManager): init
 * checks and logs the ad app id under the tag "VivoAd".
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VivoAdManager {

    private static final String TAG = "VivoAd";
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String adAppId) {
        if (context == null || TextUtils.isEmpty(adAppId)) {
            Log.e(TAG, "init failed: no context or empty ad app id");
            return;
        }
        Log.i(TAG, "init adAppId=" + adAppId);
    }
}
