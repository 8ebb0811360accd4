/*
 * Plain stand-in for the Toutiao ad SDK's start-up and ad loading. Not the vendor's code:
 * it checks its input, answers the listener it is given and writes each call to the log under the
 * tag "ToutiaoAd"; no ad is fetched from anywhere.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AdSdk {

    static final String TAG = "ToutiaoAd";

    private static String startedAppId;

    public interface InitListener {
        void onSuccess();

        void onFail(String reason);
    }

    public interface LoadListener {
        void onLoaded(LoadedAd ad);

        void onError(String reason);
    }

    public static void init(Context context, String appId, String appName, boolean debug, InitListener listener) {
        Log.i(TAG, "init appId=" + appId + " appName=" + appName + " debug=" + debug);
        if (context == null || TextUtils.isEmpty(appId)) {
            listener.onFail("empty app id");
            return;
        }
        startedAppId = appId;
        listener.onSuccess();
    }

    public static void load(Context context, AdSlot slot, LoadListener listener) {
        Log.i(TAG, "load codeId=" + slot.getCodeId() + " type=" + slot.adType + " orientation="
                + slot.orientation + " size=" + slot.width + "x" + slot.height);
        if (startedAppId == null) {
            listener.onError("ad sdk not started");
        } else if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError("empty code id");
        } else if (slot.adType != AdSlot.TYPE_INTERACTION_AD && slot.adType != AdSlot.TYPE_FULL_SCREEN_VIDEO) {
            listener.onError("unknown ad type " + slot.adType);
        } else {
            listener.onLoaded(new LoadedAd(slot));
        }
    }
}
