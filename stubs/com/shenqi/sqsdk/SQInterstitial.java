/*
 * Plain stand-in for the Shenqi ad SDK's interstitial (com.shenqi.sqsdk.SQInterstitial): a load
 * with a normal magic key makes it ready until it is destroyed, a show needs it ready; each call
 * goes to the log under "ShenqiAd".
 */
package com.shenqi.sqsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.shenqi.listener.InterstitialListener;

public class SQInterstitial {

    private final String keys;
    private final boolean valid;
    private final InterstitialListener listener;
    private boolean ready;
    private boolean destroyed;

    public SQInterstitial(Context context, String normalMagicKey, String videoMagicKey, InterstitialListener listener) {
        this.keys = normalMagicKey + "/" + videoMagicKey;
        this.valid = !TextUtils.isEmpty(normalMagicKey);
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        Log.i(SQBanner.TAG, "interstitial load " + keys);
        ready = valid && !destroyed;
        if (ready) {
            listener.onInterstitialAdReady();
        } else {
            listener.onInterstitialAdFailed(destroyed ? "interstitial destroyed" : "empty normal magic key");
        }
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready || activity == null) {
            listener.onInterstitialAdFailed("interstitial not ready");
            return;
        }
        ready = false;
        Log.i(SQBanner.TAG, "interstitial show " + keys);
        listener.onInterstitialAdShow();
    }

    public void onResume() {
        Log.i(SQBanner.TAG, "interstitial onResume " + keys);
    }

    public void onPause() {
        Log.i(SQBanner.TAG, "interstitial onPause " + keys);
    }

    public void onDestory() {
        ready = false;
        destroyed = true;
        Log.i(SQBanner.TAG, "interstitial destroy " + keys);
    }
}
