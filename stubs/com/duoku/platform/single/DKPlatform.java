/*
 * Plain stand-in for the Baidu single-player game SDK (DuoKu), class
 * com.duoku.platform.single.DKPlatform. It writes each call to the log under the tag "DKPlatform"
 * and answers the callback it is given with a small JSON text; nothing is shown or sent.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;

public class DKPlatform {

    static final String TAG = "DKPlatform";
    private static final int NO_ACTIVITY = -1;
    private static final DKPlatform INSTANCE = new DKPlatform();

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callBack) {
        answer("init landscape=" + landscape + " mode=" + mode, activity, callBack);
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
        answer("bdgameInit", activity, callBack);
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callBack) {
        answer("bdgameExit", activity, callBack);
    }

    public void resumeBaiduMobileStatistic(Context context) {
        Log.i(TAG, "resumeBaiduMobileStatistic " + context.getPackageName());
    }

    public void pauseBaiduMobileStatistic(Context context) {
        Log.i(TAG, "pauseBaiduMobileStatistic " + context.getPackageName());
    }

    /** Logs the call and answers {FUNCTION_CODE: code}: done, or NO_ACTIVITY without an activity. */
    private static void answer(String call, Activity activity, IDKSDKCallBack callBack) {
        int code = activity == null ? NO_ACTIVITY : DkErrorCode.BDG_CROSSRECOMMEND_INIT_FINSIH;
        Log.i(TAG, call + " -> " + code);
        callBack.onResponse("{\"" + DkProtocolKeys.FUNCTION_CODE + "\":" + code + "}");
    }
}
