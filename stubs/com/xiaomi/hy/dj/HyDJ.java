/*
 * Plain stand-in for the Xiaomi game pay SDK (com.xiaomi.hy.dj.HyDJ). It takes no payments; it
 * checks the app id it is given, answers the InitCallback and writes each call to the log under
 * the tag "HyDJ".
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class HyDJ {

    static final String TAG = "HyDJ";

    private static final HyDJ INSTANCE = new HyDJ();

    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
        if (TextUtils.isEmpty(appId)) {
            callback.onInitFail("empty app id");
        } else {
            callback.onInitCompleted();
        }
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getName());
    }

    public void onTerminate(Application application) {
        Log.i(TAG, "onTerminate " + application.getPackageName());
    }
}
