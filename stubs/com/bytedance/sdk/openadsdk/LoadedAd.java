/*
 * Plain stand-in for a loaded interstitial or full-screen video ad of the Toutiao ad SDK.
 * Not the vendor's code: show writes the code id to the log (tag "ToutiaoAd") and tells the
 * listener.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class LoadedAd {

    public interface ShowListener {
        void onShow();

        void onError(String reason);
    }

    private final AdSlot slot;

    LoadedAd(AdSlot slot) {
        this.slot = slot;
    }

    public void show(Activity activity, ShowListener listener) {
        Log.i(AdSdk.TAG, "show codeId=" + slot.getCodeId() + " type=" + slot.adType + " in " + activity);
        if (activity == null || activity.isFinishing()) {
            listener.onError("no activity to show in");
        } else {
            listener.onShow();
        }
    }
}
