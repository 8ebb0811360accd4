/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's entry point (com.miui.zeus.mimo.sdk.MimoSdk). It
 * checks the ad app id it is given, answers the IMimoSdkListener and writes each call to the log
 * under the tag "MimoSdk".
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {

    public static final String TAG = "MimoSdk";

    public static void setDebugOn() {
        Log.i(TAG, "setDebugOn");
    }

    public static void setStageOn() {
        Log.i(TAG, "setStageOn");
    }

    public static void setEnableUpdate(boolean enable) {
        Log.i(TAG, "setEnableUpdate " + enable);
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey + " appToken=" + appToken);
        if (TextUtils.isEmpty(appId)) {
            listener.onSdkInitFailed();
        } else {
            listener.onSdkInitSuccess();
        }
    }
}
