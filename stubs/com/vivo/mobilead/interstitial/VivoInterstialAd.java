/*
 * Plain stand-in for the vivo ad SDK's interstitial (com.vivo.mobilead.interstitial.VivoInterstialAd,
 * the vendor's spelling): loads a non-empty position id and shows it only once loaded. Logs under
 * the tag "VivoAd".
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstialAd {

    private static final String TAG = "VivoAd";
    private final String posId;
    private final IAdListener listener;
    private boolean loaded;

    public VivoInterstialAd(Activity activity, String posId, IAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "interstitial load posId=" + posId);
        loaded = !TextUtils.isEmpty(posId);
        if (loaded) {
            listener.onAdReady();
        } else {
            listener.onAdFailed(new VivoAdError("interstitial: empty position id"));
        }
    }

    public void showAd() {
        if (!loaded) {
            listener.onAdFailed(new VivoAdError("interstitial " + posId + " not loaded"));
            return;
        }
        Log.i(TAG, "interstitial show posId=" + posId);
        listener.onAdShow();
    }
}
