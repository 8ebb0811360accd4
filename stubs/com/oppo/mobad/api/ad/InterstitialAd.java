/*
 * Plain stand-in for the OPPO mobile-ad SDK's interstitial (com.oppo.mobad.api.ad.InterstitialAd):
 * it shows only after a load with a position id; each call is written to the log under the tag
 * "OppoMobAd".
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private final String posId;
    private IInterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(MobAdManager.TAG, "interstitial load posId=" + posId);
        loaded = !TextUtils.isEmpty(posId);
        if (loaded) {
            listener.onAdReady();
        } else {
            listener.onAdFailed("interstitial: empty position id");
        }
    }

    public void showAd() {
        if (!loaded) {
            listener.onAdFailed("interstitial " + posId + " not loaded");
            return;
        }
        Log.i(MobAdManager.TAG, "interstitial show posId=" + posId);
        listener.onAdShow();
    }

    public void destroyAd() {
        Log.i(MobAdManager.TAG, "interstitial destroy posId=" + posId);
        loaded = false;
    }
}
