/*
 * Plain stand-in for the 4399 ad union SDK's entry point AdUnionSDK (the vendor SDK is not
 * available here). init succeeds for a non-empty ad app id; the ad classes load only after that and
 * only for a non-empty post id. Each call is logged under the tag "AdUnion".
 */
package com.mob4399.adunion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    static final String TAG = "AdUnion";

    private static String appId;

    public static void init(Context context, String adAppId, OnAuInitListener listener) {
        Log.i(TAG, "init adAppId=" + adAppId);
        if (context == null || TextUtils.isEmpty(adAppId)) {
            listener.onFailed("empty ad app id");
            return;
        }
        appId = adAppId;
        listener.onSucceed();
    }

    /** Logs a load request; returns why it cannot load, or null when it can. */
    static String loadError(String kind, String postId) {
        Log.i(TAG, kind + " load " + postId);
        if (appId == null) {
            return "ad union sdk not initialised";
        }
        return TextUtils.isEmpty(postId) ? "empty post id" : null;
    }
}
